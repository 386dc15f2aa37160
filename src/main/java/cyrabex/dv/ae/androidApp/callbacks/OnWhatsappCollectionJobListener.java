/*
 * One callback that hands its implementer a single CollectionJobsModel.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;

public interface OnWhatsappCollectionJobListener {

    void OnWhatsappCollectionJob(CollectionJobsModel collectionJobsModel);

}
