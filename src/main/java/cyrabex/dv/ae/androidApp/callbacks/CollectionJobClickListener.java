/*
 * Three callbacks: two each hand over one CollectionJobsModel, and UpdateView receives a list of
 * them after filtering.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import java.util.List;

import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;

public interface CollectionJobClickListener {

    void onRecievedItemClick(CollectionJobsModel collectionJobsModel);

    void OnCallingShipper(CollectionJobsModel collectionJobsModel);

    void UpdateView(List<CollectionJobsModel> listFiltered);
}
