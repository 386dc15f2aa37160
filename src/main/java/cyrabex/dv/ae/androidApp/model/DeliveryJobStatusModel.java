/*
 * Gson-mapped pair of a delivery-job status id and its name; a missing id key leaves 0, and a
 * missing name leaves null.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryJobStatusModel {
    @SerializedName("shipmentDeliveryJobStatusID")
    @Expose
    int shipmentDeliveryJobStatusID;
    @SerializedName("shipmentDeliveryJobStatusName")
    @Expose
    String shipmentDeliveryJobStatusName;

    public int getShipmentDeliveryJobStatusID() {
        return shipmentDeliveryJobStatusID;
    }

    public void setShipmentDeliveryJobStatusID(int shipmentDeliveryJobStatusID) {
        this.shipmentDeliveryJobStatusID = shipmentDeliveryJobStatusID;
    }

    public String getShipmentDeliveryJobStatusName() {
        return shipmentDeliveryJobStatusName;
    }

    public void setShipmentDeliveryJobStatusName(String shipmentDeliveryJobStatusName) {
        this.shipmentDeliveryJobStatusName = shipmentDeliveryJobStatusName;
    }
}
