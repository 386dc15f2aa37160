/*
 * Describes one proof file attached to a return report, as Gson maps it from the returnPODFiles
 * array of ReturnJobsModel. It is Serializable so that list can be serialized along with its
 * parent.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReturnJobsPORModel implements Serializable {

    @SerializedName("returnPODFileID")
    @Expose
    int returnPODFileID;
    @SerializedName("returnPODFilePath")
    @Expose
    String returnPODFilePath;
    /**
     * Links back to a ReturnJobsModel by its returnReportId, taken as given from the JSON. Nothing
     * here checks it against the parent that holds this item.
     */
    @SerializedName("returnReportId")
    @Expose
    int returnReportId;
    @SerializedName("active")
    @Expose
    boolean active;

    public int getReturnPODFileID() {
        return returnPODFileID;
    }

    public void setReturnPODFileID(int returnPODFileID) {
        this.returnPODFileID = returnPODFileID;
    }

    public String getReturnPODFilePath() {
        return returnPODFilePath;
    }

    public void setReturnPODFilePath(String returnPODFilePath) {
        this.returnPODFilePath = returnPODFilePath;
    }

    public int getReturnReportId() {
        return returnReportId;
    }

    public void setReturnReportId(int returnReportId) {
        this.returnReportId = returnReportId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
