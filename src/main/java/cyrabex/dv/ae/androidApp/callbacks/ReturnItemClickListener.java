/*
 * One callback that hands its implementer a single ReturnJobsModel.
 */
package cyrabex.dv.ae.androidApp.callbacks;

import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;

public interface ReturnItemClickListener {

    void onRecievedItemClick(ReturnJobsModel returnJobsModel);



}
