/*
 * One callback that hands its implementer a single PickupRequestVMmodel.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;

public interface OnWhatsappPickupJobListener {

    void OnWhatsappPickup(PickupRequestVMmodel pickupRequestVMmodel);

}
