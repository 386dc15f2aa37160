/*
 * One-method callback whose implementer receives a single DeliveryJobsModel.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

public interface DeliveryAllOrdersItemOnClickListner {

    void onDeliveryItemClickAllOrdersDetails(DeliveryJobsModel deliveryJobsModel);
}
