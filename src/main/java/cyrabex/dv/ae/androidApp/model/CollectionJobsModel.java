/*
 * Gson-mapped record of one collection job: row and total counts, ids, status, shipper details,
 * contact numbers and driver name. Each field is bound to its JSON key by @SerializedName, and
 * @Expose keeps it included when Gson is set to take only exposed fields. The class has only
 * getters and setters and checks nothing, so whatever the JSON holds, or leaves out, is stored as
 * it is. A missing int key leaves 0, which cannot be told apart from a real 0, and a missing
 * String key leaves null.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionJobsModel {
        /**
         * Both counts arrive with each record; nothing here checks that rowNum stays within
         * totalCount.
         */
        @SerializedName("rowNum")
        @Expose
        int rowNum;
        @SerializedName("totalCount")
        @Expose
        int totalCount;
        @SerializedName("collectionJobId")
        @Expose
        int collectionJobId;
        /**
         * The field name keeps the JSON key's underscore exactly, as its getter and setter do.
         */
        @SerializedName("driver_ID")
        @Expose
        int driver_ID;
        /**
         * A String, not a number, so callers must parse it before doing arithmetic; it is null
         * when the key is absent.
         */
        @SerializedName("totalCollected")
        @Expose
        String totalCollected;
        @SerializedName("manifestNo")
        @Expose
        String manifestNo;
        /**
         * The numeric id and the collectionStatus text below are stored separately, and nothing
         * here keeps them in step.
         */
        @SerializedName("collectionJobStatusId")
        @Expose
        int collectionJobStatusId;
        @SerializedName("collectionStatus")
        @Expose
        String collectionStatus;
        @SerializedName("city_ID")
        @Expose
        int city_ID;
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
         * The two office numbers are independent strings, and either may be null.
         */
        @SerializedName("contactNo_Office1")
        @Expose
        String contactNo_Office1;
        @SerializedName("contactNo_Office2")
        @Expose
        String contactNo_Office2;
        @SerializedName("driverName")
        @Expose
        String driverName;

    /**
     * Setters change only this object; nothing here sends a change back anywhere.
     */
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

    public int getCollectionJobId() {
        return collectionJobId;
    }

    public void setCollectionJobId(int collectionJobId) {
        this.collectionJobId = collectionJobId;
    }

    public int getDriver_ID() {
        return driver_ID;
    }

    public void setDriver_ID(int driver_ID) {
        this.driver_ID = driver_ID;
    }

    public String getTotalCollected() {
        return totalCollected;
    }

    public void setTotalCollected(String totalCollected) {
        this.totalCollected = totalCollected;
    }

    public String getManifestNo() {
        return manifestNo;
    }

    public void setManifestNo(String manifestNo) {
        this.manifestNo = manifestNo;
    }

    public int getCollectionJobStatusId() {
        return collectionJobStatusId;
    }

    public void setCollectionJobStatusId(int collectionJobStatusId) {
        this.collectionJobStatusId = collectionJobStatusId;
    }

    public String getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(String collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public int getCity_ID() {
        return city_ID;
    }

    public void setCity_ID(int city_ID) {
        this.city_ID = city_ID;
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

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }



}
