/*
 * Holds one item line of a shipment as Gson reads it: description, reference number, cost and
 * remarks, each under a JSON key equal to its field name.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipmentItemsModel {
    @SerializedName("description")
    @Expose
    String description;

    @SerializedName("reference_No")
    @Expose
    String reference_No;

    /**
     * A double that stays 0.0 when the key is absent. Decimal amounts are stored approximately, so
     * totals built from several items can drift in the last digits.
     */
    @SerializedName("costOfGoods")
    @Expose
    double costOfGoods;

    @SerializedName("remarks")
    @Expose
    String remarks;

    public String getReference_No() {
        return reference_No;
    }

    public void setReference_No(String reference_No) {
        this.reference_No = reference_No;
    }

    public double getCostOfGoods() {
        return costOfGoods;
    }

    public void setCostOfGoods(double costOfGoods) {
        this.costOfGoods = costOfGoods;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
