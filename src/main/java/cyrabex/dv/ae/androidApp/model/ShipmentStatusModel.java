/*
 * Holds one entry of the tracking status list as Gson reads it: a numeric id and two text labels,
 * trackingStatus and trackingStatus_Ar, each taken from its own JSON key.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipmentStatusModel {
    @SerializedName("trackingStatusID")
    @Expose
    int trackingStatusID;

    /**
     * Both labels come from the JSON independently. Either may be null, and nothing here falls
     * back from one to the other.
     */
    @SerializedName("trackingStatus")
    @Expose
    String trackingStatus;

    @SerializedName("trackingStatus_Ar")
    @Expose
    String trackingStatus_Ar;

    public int getTrackingStatusID() {
        return trackingStatusID;
    }

    public void setTrackingStatusID(int trackingStatusID) {
        this.trackingStatusID = trackingStatusID;
    }

    public String getTrackingStatus() {
        return trackingStatus;
    }

    public void setTrackingStatus(String trackingStatus) {
        this.trackingStatus = trackingStatus;
    }

    public String getTrackingStatus_Ar() {
        return trackingStatus_Ar;
    }

    public void setTrackingStatus_Ar(String trackingStatus_Ar) {
        this.trackingStatus_Ar = trackingStatus_Ar;
    }
}
