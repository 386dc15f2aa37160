/*
 * SearchingListAdapter calls onDeliveryItemClick with a tapped row's job and UpdateView with each
 * new filtered list; UpdateSpecialAdaptorView also takes a job list.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import java.util.List;

import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

public interface DeliveryItemOnClickListner {


    void onDeliveryItemClick(DeliveryJobsModel deliveryJobsModel);

    void UpdateView(List<DeliveryJobsModel> listFiltered);

    void UpdateSpecialAdaptorView(List<DeliveryJobsModel> listFiltered);
}
