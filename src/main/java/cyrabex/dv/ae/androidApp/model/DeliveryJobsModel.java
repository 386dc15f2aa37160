/*
 * Gson-mapped delivery job: its ids and status, location, tracking and barcode values, recipient
 * details, cost of goods and remarks. It implements Serializable, so the fragments can put a job
 * into an Intent bundle under "shipment_detail" and the details activities can read it back.
 * CustomFilter searches these jobs by recipient_Address. The class has only getters and setters,
 * so a key missing from the JSON leaves 0 or 0.0 for primitives and null for Strings and
 * costOfGoods.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape, and adding or
 * removing a field changes it; every field is a primitive, a String or a Double, so all of them
 * serialize.
 */
public class DeliveryJobsModel implements Serializable {

    /**
     * A long, unlike the int shipmentID below, so job ids above 2147483647 still fit.
     */
    @SerializedName("shipmentDeliveryJobID")
    @Expose
    long shipmentDeliveryJobID;
    @SerializedName("jobCode")
    @Expose
    String jobCode;
    @SerializedName("shipmentID")
    @Expose
    int shipmentID;
    /**
     * The status id and the status name below share their JSON keys with DeliveryJobStatusModel,
     * but the two are stored apart and not kept in step here.
     */
    @SerializedName("shipmentDeliveryJobStatusID")
    @Expose
    int shipmentDeliveryJobStatusID;
    /**
     * Latitude and longitude are floats, holding about seven significant digits; a missing key
     * gives 0.0, which is itself a valid coordinate.
     */
    @SerializedName("latitude")
    @Expose
    float latitude;
    @SerializedName("longitude")
    @Expose
    float longitude;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date.
     */
    @SerializedName("createdOn")
    @Expose
    String createdOn;
    @SerializedName("tracking_No")
    @Expose
    String tracking_No;
    @SerializedName("barcode")
    @Expose
    String barcode;
    /**
     * CustomFilter calls toUpperCase on this value, so a null address stops filtering with a
     * NullPointerException.
     */
    @SerializedName("recipient_Address")
    @Expose
    String recipient_Address;
    @SerializedName("shipmentDeliveryJobStatusName")
    @Expose
    String shipmentDeliveryJobStatusName;
    /**
     * A boxed Double, unlike the primitive fields, so it is null when the key is absent, and
     * unboxing it in arithmetic would then throw.
     */
    @SerializedName("costOfGoods")
    @Expose
    Double costOfGoods;
    @SerializedName("name")
    @Expose
    String name;
    @SerializedName("area_ID")
    @Expose
    int area_ID;
    @SerializedName("remarks")
    @Expose
    String remarks;
    /**
     * The tracking status id and the tracking status text are separate from the delivery-job
     * status fields above.
     */
    @SerializedName("trackingStatusID")
    @Expose
    int trackingStatusID;
    @SerializedName("trackingStatus")
    @Expose
    String trackingStatus;
    @SerializedName("recipient_Name")
    @Expose
    String recipient_Name;
    /**
     * Kept as the raw string from the JSON, with no format check.
     */
    @SerializedName("recipientMobile1")
    @Expose
    String recipientMobile1;

    /**
     * Getters return the stored value as it is, and setters overwrite it without checking.
     */
    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public long getShipmentDeliveryJobID() {
        return shipmentDeliveryJobID;
    }

    public void setShipmentDeliveryJobID(long shipmentDeliveryJobID) {
        this.shipmentDeliveryJobID = shipmentDeliveryJobID;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public int getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(int shipmentID) {
        this.shipmentID = shipmentID;
    }

    public int getShipmentDeliveryJobStatusID() {
        return shipmentDeliveryJobStatusID;
    }

    public void setShipmentDeliveryJobStatusID(int shipmentDeliveryJobStatusID) {
        this.shipmentDeliveryJobStatusID = shipmentDeliveryJobStatusID;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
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

    public String getRecipient_Address() {
        return recipient_Address;
    }

    public void setRecipient_Address(String recipient_Address) {
        this.recipient_Address = recipient_Address;
    }

    public String getShipmentDeliveryJobStatusName() {
        return shipmentDeliveryJobStatusName;
    }

    public void setShipmentDeliveryJobStatusName(String shipmentDeliveryJobStatusName) {
        this.shipmentDeliveryJobStatusName = shipmentDeliveryJobStatusName;
    }


    public Double getCostOfGoods() {
        return costOfGoods;
    }

    public void setCostOfGoods(Double costOfGoods) {
        this.costOfGoods = costOfGoods;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArea_ID() {
        return area_ID;
    }

    public void setArea_ID(int area_ID) {
        this.area_ID = area_ID;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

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

    public String getRecipient_Name() {
        return recipient_Name;
    }

    public void setRecipient_Name(String recipient_Name) {
        this.recipient_Name = recipient_Name;
    }

    public String getRecipientMobile1() {
        return recipientMobile1;
    }

    public void setRecipientMobile1(String recipientMobile1) {
        this.recipientMobile1 = recipientMobile1;
    }

}
