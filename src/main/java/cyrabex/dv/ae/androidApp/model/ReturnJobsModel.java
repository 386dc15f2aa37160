/*
 * Holds one return report row as Gson reads it, together with its list of proof files. It
 * implements Serializable so a whole row, nested list included, can go through Java serialization.
 * Gson fills fields by the @SerializedName keys and builds returnPODFiles from a JSON array into
 * ReturnJobsPORModel objects, which are Serializable as well; if they were not, serializing a row
 * would fail with NotSerializableException. No serialVersionUID is declared, so the runtime
 * derives one from the class shape, and any field change makes bytes written before it unreadable
 * with InvalidClassException.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReturnJobsModel implements Serializable {
    /**
     * rowNum and totalCount belong to each item rather than to an enclosing wrapper, so code that
     * needs totalCount must read it from an item, and an empty list has no item to read it from.
     * Both stay 0 when their keys are absent.
     */
    @SerializedName("rowNum")
    @Expose
    int rowNum;
    @SerializedName("totalCount")
    @Expose
    int totalCount;
    @SerializedName("returnReportId")
    @Expose
    int returnReportId;
    @SerializedName("returnReportNo")
    @Expose
    String returnReportNo;
    /**
     * returnReportDate, createdOn and modifiedDate are raw JSON strings with no parsing here.
     * modifiedBy is a String while createdBy is an int, so the two cannot be compared directly.
     */
    @SerializedName("returnReportDate")
    @Expose
    String returnReportDate;
    @SerializedName("shipperID")
    @Expose
    int shipperID;
    @SerializedName("driverID")
    @Expose
    int driverID;
    /**
     * Holds the numeric status, while returnReportStatusValue holds the text. Both come from the
     * JSON independently, and nothing here keeps them in step.
     */
    @SerializedName("returnReportStatusID")
    @Expose
    int returnReportStatusID;
    @SerializedName("totalShipment")
    @Expose
    int totalShipment;
    @SerializedName("createdOn")
    @Expose
    String createdOn;
    @SerializedName("createdBy")
    @Expose
    int createdBy;
    @SerializedName("modifiedDate")
    @Expose
    String modifiedDate;
    @SerializedName("modifiedBy")
    @Expose
    String modifiedBy;
    /**
     * Primitive boolean, so a missing or null key leaves it false. Unlike the boxed active flags
     * in other models, isActive() never returns null.
     */
    @SerializedName("active")
    @Expose
    boolean active;
    @SerializedName("returnReportStatusValue")
    @Expose
    String returnReportStatusValue;
    @SerializedName("shipperCode")
    @Expose
    String shipperCode;
    @SerializedName("shipperName")
    @Expose
    String shipperName;
    @SerializedName("shipperAddress")
    @Expose
    String shipperAddress;
    /**
     * The two office numbers are separate strings, and either may be null when its key is missing.
     */
    @SerializedName("contactNo_Office1")
    @Expose
    String contactNo_Office1;
    @SerializedName("contactNo_Office2")
    @Expose
    String contactNo_Office2;

    /**
     * Gson builds this as an ArrayList of ReturnJobsPORModel. It is null, not empty, when the key
     * is missing or null, so callers must check for null before iterating. The getter returns the
     * list itself, so changes made through it show in this object.
     */
    @SerializedName("returnPODFiles")
    @Expose
    List<ReturnJobsPORModel> returnPODFiles;

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getReturnReportId() {
        return returnReportId;
    }

    public void setReturnReportId(int returnReportId) {
        this.returnReportId = returnReportId;
    }

    public String getReturnReportNo() {
        return returnReportNo;
    }

    public void setReturnReportNo(String returnReportNo) {
        this.returnReportNo = returnReportNo;
    }

    public String getReturnReportDate() {
        return returnReportDate;
    }

    public void setReturnReportDate(String returnReportDate) {
        this.returnReportDate = returnReportDate;
    }

    public int getShipperID() {
        return shipperID;
    }

    public void setShipperID(int shipperID) {
        this.shipperID = shipperID;
    }

    public int getDriverID() {
        return driverID;
    }

    public void setDriverID(int driverID) {
        this.driverID = driverID;
    }

    public int getReturnReportStatusID() {
        return returnReportStatusID;
    }

    public void setReturnReportStatusID(int returnReportStatusID) {
        this.returnReportStatusID = returnReportStatusID;
    }

    public int getTotalShipment() {
        return totalShipment;
    }

    public void setTotalShipment(int totalShipment) {
        this.totalShipment = totalShipment;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getReturnReportStatusValue() {
        return returnReportStatusValue;
    }

    public void setReturnReportStatusValue(String returnReportStatusValue) {
        this.returnReportStatusValue = returnReportStatusValue;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public String getShipperAddress() {
        return shipperAddress;
    }

    public void setShipperAddress(String shipperAddress) {
        this.shipperAddress = shipperAddress;
    }

    public String getContactNo_Office1() {
        return contactNo_Office1;
    }

    public void setContactNo_Office1(String contactNo_Office1) {
        this.contactNo_Office1 = contactNo_Office1;
    }

    public String getContactNo_Office2() {
        return contactNo_Office2;
    }

    public void setContactNo_Office2(String contactNo_Office2) {
        this.contactNo_Office2 = contactNo_Office2;
    }

    public List<ReturnJobsPORModel> getReturnPODFiles() {
        return returnPODFiles;
    }

    public void setReturnPODFiles(List<ReturnJobsPORModel> returnPODFiles) {
        this.returnPODFiles = returnPODFiles;
    }
}
