/*
 * Five callbacks for pickup lists: four each hand over one PickupRequestVMmodel, and UpdateView
 * receives the filtered list of them.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import java.util.List;

import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;

public interface PickupJobClickListener {

    void onRecievedItemClick(PickupRequestVMmodel pickupDetails);

    void OnCallingShipper(PickupRequestVMmodel selectedPickupDetails);

    void UpdateView(List<PickupRequestVMmodel> filteredPickups);

    void OnProofPickup(PickupRequestVMmodel selectedPickupDetails);

    void OnViewProofPickup(PickupRequestVMmodel selectedPickupDetails);
}
