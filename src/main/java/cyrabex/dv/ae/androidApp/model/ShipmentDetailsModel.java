/*
 * Holds the full detail of one shipment as Gson reads it: identity and status, recipient contact
 * and location, goods value and pieces, shipper contact and location, zone, barcode and creation
 * time. Each @SerializedName key equals its field name, odd spellings and underscores included, so
 * the JSON must use these exact strings. A key spelled differently is silently ignored, and the
 * field keeps its default. Getters and setters only pass values through, with no checks,
 * formatting or derived values.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipmentDetailsModel {
    /**
     * A long, like shipmentID in DriverCartModel and PickupProofVMmodel, so those ids compare
     * without narrowing. It stays 0 when the key is absent.
     */
    @SerializedName("shipment_ID")
    @Expose
    long shipment_ID;

    @SerializedName("tracking_No")
    @Expose
    String tracking_No;

    @SerializedName("shipper_Ref")
    @Expose
    String shipper_Ref;

    @SerializedName("shipper_ID")
    @Expose
    int shipper_ID;

    /**
     * trackingStatusID and trackingStatusName arrive as separate keys. The name key here is
     * trackingStatusName, while ShipmentHistoryModel reads trackingStatus_Name and
     * ShipmentStatusModel reads trackingStatus, so each model needs its own key and they are not
     * interchangeable.
     */
    @SerializedName("trackingStatusID")
    @Expose
    int trackingStatusID;

    @SerializedName("trackingStatusName")
    @Expose
    String trackingStatusName;

    /**
     * Boxed Boolean that is null when the JSON omits it, so a check such as if
     * (getUseSpecificCOGForPieces()) throws NullPointerException. Boolean.TRUE.equals(...) treats
     * null as false.
     */
    @SerializedName("useSpecificCOGForPieces")
    @Expose
    Boolean useSpecificCOGForPieces;

    /**
     * updatedOn and createdOn are raw strings from the JSON, not parsed dates.
     */
    @SerializedName("updatedOn")
    @Expose
    String updatedOn;

    @SerializedName("recipient_Name")
    @Expose
    String recipient_Name;

    @SerializedName("recipientLandline")
    @Expose
    String recipientLandline;

    @SerializedName("receipientCountyName")
    @Expose
    String receipientCountyName;

    @SerializedName("receipientCityName")
    @Expose
    String receipientCityName;

    @SerializedName("receipientAreaName")
    @Expose
    String receipientAreaName;

    /**
     * Recipient phone numbers are kept as strings, so leading zeros and plus signs survive. Any of
     * them may be null when its key is missing.
     */
    @SerializedName("recipientMobile1")
    @Expose
    String recipientMobile1;

    @SerializedName("recipientMobile2")
    @Expose
    String recipientMobile2;

    @SerializedName("recipient_Address")
    @Expose
    String recipient_Address;

    /**
     * A double, so decimal amounts such as 0.1 are held only approximately, and sums can drift in
     * the last digits. It is 0.0 when the key is absent.
     */
    @SerializedName("costOfGoods")
    @Expose
    double costOfGoods;

    @SerializedName("description")
    @Expose
    String description;

    /**
     * Stays 0 when the key is absent, which cannot be told apart from a shipment with zero pieces.
     */
    @SerializedName("no_Of_Pieces")
    @Expose
    int no_Of_Pieces;

    @SerializedName("shipperCode")
    @Expose
    String shipperCode;

    @SerializedName("shipperName")
    @Expose
    String shipperName;

    @SerializedName("shipperMobile")
    @Expose
    String shipperMobile;

    @SerializedName("remarks")
    @Expose
    String remarks;

    @SerializedName("shipperCountryName")
    @Expose
    String shipperCountryName;

    @SerializedName("shipperCityName")
    @Expose
    String shipperCityName;

    @SerializedName("shipperAreaName")
    @Expose
    String shipperAreaName;

    /**
     * The zone is held as a name here, while DriverDataModel carries a numeric zoneID, and nothing
     * here maps one to the other.
     */
    @SerializedName("shipmentZoneName")
    @Expose
    String shipmentZoneName;

    /**
     * barcode and tracking_No are separate keys read as given; nothing here derives one from the
     * other.
     */
    @SerializedName("barcode")
    @Expose
    String barcode;

    @SerializedName("createdOn")
    @Expose
    String createdOn;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getCostOfGoods() {
        return costOfGoods;
    }

    public void setCostOfGoods(double costOfGoods) {
        this.costOfGoods = costOfGoods;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNo_Of_Pieces() {
        return no_Of_Pieces;
    }

    public void setNo_Of_Pieces(int no_Of_Pieces) {
        this.no_Of_Pieces = no_Of_Pieces;
    }

    public String getRecipient_Address() {
        return recipient_Address;
    }

    public void setRecipient_Address(String recipient_Address) {
        this.recipient_Address = recipient_Address;
    }

    public String getRecipient_Name() {
        return recipient_Name;
    }

    public void setRecipient_Name(String recipient_Name) {
        this.recipient_Name = recipient_Name;
    }

    public String getRecipientLandline() {
        return recipientLandline;
    }

    public void setRecipientLandline(String recipientLandline) {
        this.recipientLandline = recipientLandline;
    }

    public String getRecipientMobile1() {
        return recipientMobile1;
    }

    public void setRecipientMobile1(String recipientMobile1) {
        this.recipientMobile1 = recipientMobile1;
    }

    public String getRecipientMobile2() {
        return recipientMobile2;
    }

    public void setRecipientMobile2(String recipientMobile2) {
        this.recipientMobile2 = recipientMobile2;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getShipment_ID() {
        return shipment_ID;
    }

    public void setShipment_ID(long shipment_ID) {
        this.shipment_ID = shipment_ID;
    }

    public String getTracking_No() {
        return tracking_No;
    }

    public void setTracking_No(String tracking_No) {
        this.tracking_No = tracking_No;
    }

    public String getShipper_Ref() {
        return shipper_Ref;
    }

    public void setShipper_Ref(String shipper_Ref) {
        this.shipper_Ref = shipper_Ref;
    }

    public int getShipper_ID() {
        return shipper_ID;
    }

    public void setShipper_ID(int shipper_ID) {
        this.shipper_ID = shipper_ID;
    }

    public int getTrackingStatusID() {
        return trackingStatusID;
    }

    public void setTrackingStatusID(int trackingStatusID) {
        this.trackingStatusID = trackingStatusID;
    }

    public String getTrackingStatusName() {
        return trackingStatusName;
    }

    public void setTrackingStatusName(String trackingStatusName) {
        this.trackingStatusName = trackingStatusName;
    }

    public Boolean getUseSpecificCOGForPieces() {
        return useSpecificCOGForPieces;
    }

    public void setUseSpecificCOGForPieces(Boolean useSpecificCOGForPieces) {
        this.useSpecificCOGForPieces = useSpecificCOGForPieces;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getReceipientCountyName() {
        return receipientCountyName;
    }

    public void setReceipientCountyName(String receipientCountyName) {
        this.receipientCountyName = receipientCountyName;
    }

    public String getReceipientCityName() {
        return receipientCityName;
    }

    public void setReceipientCityName(String receipientCityName) {
        this.receipientCityName = receipientCityName;
    }

    public String getReceipientAreaName() {
        return receipientAreaName;
    }

    public void setReceipientAreaName(String receipientAreaName) {
        this.receipientAreaName = receipientAreaName;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getShipperMobile() {
        return shipperMobile;
    }

    public void setShipperMobile(String shipperMobile) {
        this.shipperMobile = shipperMobile;
    }

    public String getShipperCountryName() {
        return shipperCountryName;
    }

    public void setShipperCountryName(String shipperCountryName) {
        this.shipperCountryName = shipperCountryName;
    }

    public String getShipperCityName() {
        return shipperCityName;
    }

    public void setShipperCityName(String shipperCityName) {
        this.shipperCityName = shipperCityName;
    }

    public String getShipperAreaName() {
        return shipperAreaName;
    }

    public void setShipperAreaName(String shipperAreaName) {
        this.shipperAreaName = shipperAreaName;
    }

    public String getShipmentZoneName() {
        return shipmentZoneName;
    }

    public void setShipmentZoneName(String shipmentZoneName) {
        this.shipmentZoneName = shipmentZoneName;
    }
}
