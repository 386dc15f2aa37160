/*
 * Describes one pickup proof file record as Gson maps it: a file id, a path string, the shipment
 * it belongs to and an active flag, each bound to a JSON key of the same name.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PickupProofVMmodel {
    @SerializedName("shipmentPickupFileID")
    @Expose
    int shipmentPickupFileID;

    @SerializedName("shipmentPickupFilePath")
    @Expose
    String shipmentPickupFilePath;

    @SerializedName("shipmentID")
    @Expose
    long shipmentID;

    /**
     * Boxed Boolean: when the key is absent or null it stays null, so unboxing getActive() can
     * throw NullPointerException.
     */
    @SerializedName("active")
    @Expose
    Boolean active;

    public int getShipmentPickupFileID() {
        return shipmentPickupFileID;
    }

    public void setShipmentPickupFileID(int shipmentPickupFileID) {
        this.shipmentPickupFileID = shipmentPickupFileID;
    }

    public String getShipmentPickupFilePath() {
        return shipmentPickupFilePath;
    }

    public void setShipmentPickupFilePath(String shipmentPickupFilePath) {
        this.shipmentPickupFilePath = shipmentPickupFilePath;
    }

    public long getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(long shipmentID) {
        this.shipmentID = shipmentID;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
