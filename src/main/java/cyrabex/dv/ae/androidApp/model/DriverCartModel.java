/*
 * Holds one cart entry as Gson reads it from JSON and writes it back. Each field is bound to the
 * JSON key in its @SerializedName, which here equals the field name, so a field can be renamed
 * without changing the key as long as that annotation stays. Keys missing from the JSON leave Java
 * defaults: 0 for driverCartID and shipmentID, and null for the three strings.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverCartModel {
    @SerializedName("driverCartID")
    @Expose
    int driverCartID;

    @SerializedName("shipmentID")
    @Expose
    long shipmentID;

    @SerializedName("tracking_No")
    @Expose
    String tracking_No;

    @SerializedName("barcode")
    @Expose
    String barcode;

    @SerializedName("recipientAddress")
    @Expose
    String recipientAddress;

    public int getDriverCartID() {
        return driverCartID;
    }

    public void setDriverCartID(int driverCartID) {
        this.driverCartID = driverCartID;
    }

    public long getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(long shipmentID) {
        this.shipmentID = shipmentID;
    }

    public String getTracking_No() {
        return tracking_No;
    }

    public void setTracking_No(String tracking_No) {
        this.tracking_No = tracking_No;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }
}
