/*
 * Gson-mapped holder for three JSON values, "cod", "shipmentCount" and "lockapp", read and written
 * through plain getters and setters.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CODPendingModel {

    /**
     * Kept as float, so JSON decimals hold about seven significant digits; a missing key leaves 0.
     */
    @SerializedName("cod")
    @Expose
    float cod;
    @SerializedName("shipmentCount")
    @Expose
    int shipmentCount;

    /**
     * A missing key leaves false, as the class keeps Java's defaults.
     */
    @SerializedName("lockapp")
    @Expose
    boolean lockapp;

    public float getCod() {
        return cod;
    }

    public void setCod(float cod) {
        this.cod = cod;
    }

    public int getShipmentCount() {
        return shipmentCount;
    }

    public void setShipmentCount(int shipmentCount) {
        this.shipmentCount = shipmentCount;
    }

    public boolean isLockapp() {
        return lockapp;
    }

    public void setLockapp(boolean lockapp) {
        this.lockapp = lockapp;
    }
}
