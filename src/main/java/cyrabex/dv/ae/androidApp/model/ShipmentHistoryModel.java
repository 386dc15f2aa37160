/*
 * Holds one entry of a shipment's status history as Gson reads it: a status id, its name under the
 * key trackingStatus_Name, and the time as raw text in createdOn.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipmentHistoryModel {
    /**
     * Entries keep the order of the JSON array. Nothing here sorts them, and createdOn would need
     * parsing first.
     */
    @SerializedName("trackingStatusID")
    @Expose
    int trackingStatusID;

    @SerializedName("trackingStatus_Name")
    @Expose
    String trackingStatus_Name;

    @SerializedName("createdOn")
    @Expose
    String createdOn;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getTrackingStatusID() {
        return trackingStatusID;
    }

    public void setTrackingStatusID(int trackingStatusID) {
        this.trackingStatusID = trackingStatusID;
    }

    public String getTrackingStatus_Name() {
        return trackingStatus_Name;
    }

    public void setTrackingStatus_Name(String trackingStatus_Name) {
        this.trackingStatus_Name = trackingStatus_Name;
    }
}
