package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a pickup request: the request itself under "pickup", the shipper, the amount to
 * collect and the proof files already uploaded.
 */
public class PickupRequestVMmodel {

    @SerializedName("pickup")
    @Expose
    Pickup pickup;

    @SerializedName("shipperName")
    @Expose
    String shipperName;

    @SerializedName("mobile")
    @Expose
    String mobile;

    @SerializedName("address")
    @Expose
    String address;

    @SerializedName("collectables")
    @Expose
    Double collectables;

    @SerializedName("proofPaths")
    @Expose
    List<PickupProofVMmodel> proofPaths;

    public PickupRequestVMmodel() {
    }

    public Pickup getPickup() {
        return pickup;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public Double getCollectables() {
        return collectables;
    }

    public List<PickupProofVMmodel> getProofPaths() {
        return proofPaths;
    }

    /**
     * The request: which shipment, its pickup status (2 pending, 3 or 4 received), where and when.
     */
    public static class Pickup {

        @SerializedName("shipmentPickupRequestID")
        @Expose
        long shipmentPickupRequestID;

        @SerializedName("shipmentID")
        @Expose
        long shipmentID;

        @SerializedName("shipmentStatusPickupID")
        @Expose
        int shipmentStatusPickupID;

        @SerializedName("latitude")
        @Expose
        double latitude;

        @SerializedName("longitude")
        @Expose
        double longitude;

        @SerializedName("fullAddress")
        @Expose
        String fullAddress;

        @SerializedName("pickupTime")
        @Expose
        String pickupTime;

        @SerializedName("pickupDate")
        @Expose
        String pickupDate;

        @SerializedName("totalNoOfShipments")
        @Expose
        int totalNoOfShipments;

        @SerializedName("mobileNumber")
        @Expose
        String mobileNumber;

        public long getShipmentPickupRequestID() {
            return shipmentPickupRequestID;
        }

        public long getShipmentID() {
            return shipmentID;
        }

        public int getShipmentStatusPickupID() {
            return shipmentStatusPickupID;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public String getPickupDate() {
            return pickupDate;
        }

        public int getTotalNoOfShipments() {
            return totalNoOfShipments;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
