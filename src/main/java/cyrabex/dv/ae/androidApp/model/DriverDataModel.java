/*
 * Carries a driver's record between JSON and the app through Gson, with one getter and one setter
 * per field and no other logic. Most fields are bound by @SerializedName and marked @Expose.
 * driverMobile and driverName carry neither annotation, so they take Gson's default naming, and
 * they are the only fields that drop out when Gson is built to honour @Expose only.
 */
package cyrabex.dv.ae.androidApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverDataModel {

    String driverMobile;

    /**
     * driver_ID is a long, while employee_ID, zoneID and createdBy are int. A JSON number above
     * the int range in one of those int keys makes Gson throw JsonSyntaxException instead of
     * truncating it.
     */
    @SerializedName("driver_ID")
    @Expose
    long driver_ID;

    @SerializedName("employee_ID")
    @Expose
    int employee_ID;

    @SerializedName("code")
    @Expose
    String code;

    @SerializedName("zoneID")
    @Expose
    int zoneID;

    @SerializedName("app_Username")
    @Expose
    String app_Username;

    @SerializedName("app_Password")
    @Expose
    String app_Password;

    @SerializedName("createdBy")
    @Expose
    int createdBy;

    /**
     * Kept as the raw JSON text; nothing here parses it into a date, so any formatting or
     * comparison has to parse it first.
     */
    @SerializedName("createdOn")
    @Expose
    String createdOn;

    /**
     * Boxed Boolean, so a missing or null JSON value leaves it null and getActive() returns null.
     * Unboxing it, as in if (getActive()), then throws NullPointerException.
     */
    @SerializedName("active")
    @Expose
    Boolean active;

    String driverName;

    @SerializedName("workEmail")
    @Expose
    String workEmail;

    @SerializedName("nationalityCountry")
    @Expose
    String nationalityCountry;

    @SerializedName("country")
    @Expose
    String country;

    @SerializedName("employmentStatusValue")
    @Expose
    String employmentStatusValue;

    @SerializedName("city")
    @Expose
    String city;

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public long getDriver_ID() {
        return driver_ID;
    }

    public void setDriver_ID(long driver_ID) {
        this.driver_ID = driver_ID;
    }

    public int getEmployee_ID() {
        return employee_ID;
    }

    public void setEmployee_ID(int employee_ID) {
        this.employee_ID = employee_ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getZoneID() {
        return zoneID;
    }

    public void setZoneID(int zoneID) {
        this.zoneID = zoneID;
    }

    public String getApp_Username() {
        return app_Username;
    }

    public void setApp_Username(String app_Username) {
        this.app_Username = app_Username;
    }

    public String getApp_Password() {
        return app_Password;
    }

    public void setApp_Password(String app_Password) {
        this.app_Password = app_Password;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public String getNationalityCountry() {
        return nationalityCountry;
    }

    public void setNationalityCountry(String nationalityCountry) {
        this.nationalityCountry = nationalityCountry;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmploymentStatusValue() {
        return employmentStatusValue;
    }

    public void setEmploymentStatusValue(String employmentStatusValue) {
        this.employmentStatusValue = employmentStatusValue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
