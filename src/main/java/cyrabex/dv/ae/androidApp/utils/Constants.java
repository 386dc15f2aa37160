/*
 * Gathers app-wide values as static fields so every class shares one definition: preference keys,
 * user-facing error messages, storage paths, a timeout and the server endpoint URLs. Each endpoint
 * URL is joined together once, when the class initializes, from WEB_SERVICE_API_PREFIX, which is
 * built from WEB_SERVICE_PREFIX_ENCODED. After loading, the base address is therefore fixed for
 * the whole process. Several endpoint strings end in a query parameter name and "=", and the
 * caller appends the value. The endpoint fields are public and not final, so any code can reassign
 * them at run time.
 */
package cyrabex.dv.ae.androidApp.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Name of the SharedPreferences file that MyPreferences opens in private mode; changing it
     * makes previously saved settings invisible.
     */
    public final static String PREF_NAME = "MyPreferences";

    public static final String BUSINESS_WHATSAPP_STRING = "Business Whatsapp";
    public static final String NORMAL_WHATSAPP_STRING = "Normal Whatsapp";
    public static final String STATUS_ARABIC_TYPE = "Arabic";
    public static final String STATUS_ENGLISH_TYPE = "English";

    /**
     * Kept distinct because Android replaces a posted notification that shares an id with one
     * already showing.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String KEY_USER_IS_LOGGED_IN = "KEY_USER_IS_LOGGED_IN";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_IDEA_TO_BE_SPONSOR = "KEY_IDEA_TO_BE_SPONSOR";
    public static final String KEY_USER_PROFILE_IMAGE = "KEY_USER_PROFILE_IMAGE";

    public static final String KEY_SUGGESTION_ID = "KEY_SUGGESTION_ID";
    public static final String KEY_DRAWER_FRAGMENT_ID = "KEY_DRAWER_FRAGMENT_ID";
    public static final String KEY_SPONSORSHIP_TYPE = "KEY_SPONSORSHIP_TYPE";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    public static final String DRAWABLE_PREFIX = "drawable://";
    public static final String FILE_PREFIX = "file://";
    public static final String APP_ROOT_PATH = "CourierApp";
    public static final String APP_ROOT_PROFILE = "CourierAppProfile";

    /**
     * Evaluates to 60000 as a compile-time constant.
     */
    public static final int DEFAULT_TIMEOUT = 1000 * 60;

    public static final String ERROR_INTERNET_NOT_FOUND = "Not connected to WiFi network";
    public static final String ERROR_WIFI_NOT_CONNECTED = "WiFi is not enabled";
    /**
     * Read when the class initializes; it is the API level of the device running the app, not the
     * level the app was built against.
     */
    public static final int MY_DEVICE_VERSION_CODE = Build.VERSION.SDK_INT;


    public static final String ERROR_SERVICE_SENDING_REQUEST = "Unable to send request. Please try later.";
    public static final String ERROR_SERVICE_NOT_RESPONDE = "Server did not respond. Please try later.";
    public static final String ERROR_SERVICE_NO_INTERNET = "Unable to connect to server. Please check your internet connection.";
    public static final String ERROR_SERVICE_REQUEST_RESPONDE = "Request error. Please try later.";

    public static final String RESPONSE_CLIENT_SIDE = "Unable to connect to Server. Please try later. If problem persists, contact your administrator. Error code: ??.";
    public static final String RESPONSE_SERVER_SIDE = "Server error. Please try later. If problem persists, contact your administrator. Error code: ??.";

    /**
     * Resolved at class load from the primary external storage directory and ends with a slash.
     * Touching any field of Constants therefore calls Environment first.
     */
    public static final String FOLDER_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/CourierAppDriver/";
    /**
     * FOLDER_ROOT already ends in "/", so adding File.separator yields
     * ".../CourierAppDriver//temp"; the file system reads the doubled slash as one.
     */
    public static final String FOLDER_TEMP = FOLDER_ROOT + File.separator + "temp";
    final public static String WEB_SERVICE_PREFIX = "http://staging.example/";
    // The server's address: the JVM system property "cyrabex.backend" when set (the stand-in
    // backend of the tests and the start command), else the production server.
    final public static String WEB_SERVICE_PREFIX_ENCODED = System.getProperty("cyrabex.backend", "https://backend.example/");

    final public static String WEB_SERVICE_PREFIX_CLIENT = "http://portal.example/";

    /**
     * Every API_ URL below is concatenated from this prefix during class initialization. Setting
     * the backend property only has an effect if it happens before Constants is first loaded.
     */
    final public static String WEB_SERVICE_API_PREFIX = WEB_SERVICE_PREFIX_ENCODED + "api/";

    public static String API_GET_ALL_DELIVERY_JOBS = WEB_SERVICE_API_PREFIX + "ShipmentDeliveryJob/GetAllDeliveryJobs";
    public static String API_GET_DRIVER_LOGIN = WEB_SERVICE_API_PREFIX + "Account/DriverLogin";
    public static String API_GET_SHIPMENT_BY_TRACKING_NO = WEB_SERVICE_API_PREFIX + "Shipment/GetShipmentByTrackingNo";
    public static String API_GET_UPDATE_DELIVERY_SHIPMENT_JOBS = WEB_SERVICE_API_PREFIX + "ShipmentDeliveryJob/UpdateDeliveryJob";
    public static String API_POST_ADD_DELIVERY_COMMENT = WEB_SERVICE_API_PREFIX + "Shipment/PostShipmentComments";
    public static String API_POST_PAYMENT_METHORD_DELIVERY = WEB_SERVICE_API_PREFIX + "Shipment/UpdatePaymentMethods";
    public static String API_GET_ALL_DELIVERY_JOB_STATUS = WEB_SERVICE_API_PREFIX + "ShipmentDeliveryJob/GetAllDeliveryJobStatusAvailable";
    public static String API_GET_ALL_SHIPMENT_STATUS = WEB_SERVICE_API_PREFIX + "Shipment/GetAllShipmentTrackingStatusAvailable";
    /**
     * The string ends in "ShipmentID=", so the caller appends the id, e.g. id 42 gives
     * ".../AddShipmentProofOfDelivery?ShipmentID=42".
     */
    public static String API_POST_PROOF_OF_DELIVERY = WEB_SERVICE_API_PREFIX + "Shipment/AddShipmentProofOfDelivery?ShipmentID=";
    public static String API_POST_PICKUP_REUQEST = WEB_SERVICE_API_PREFIX + "Shipment/GetAllPickupRequest";
    public static String API_POST_RECIEVE_PICKUP_REQUEST = WEB_SERVICE_API_PREFIX + "Shipment/UpdatePickupRequest";
    public static String API_POST_PICKUP_BY_DRIVER = WEB_SERVICE_API_PREFIX + "Shipment/UpdatePickUpShipment";
    public static String API_POST_GET_UPDATE_TOKEN = WEB_SERVICE_API_PREFIX + "FirebaseDriver/SaveDriverToken";

    /**
     * Both of these URLs expect the driver id to be appended after "=". The parameter spelling
     * differs between them ("Driver_ID" versus "driver_Id") and must be kept exactly as written.
     */
    public static String API_GET_COD_PENDING = WEB_SERVICE_API_PREFIX + "Shipment/GetAllUnpaidShipmentsForDriverCOD?Driver_ID=";
    public static String API_GET_SHIPMENTS_FOR_COD_RETURN = WEB_SERVICE_API_PREFIX + "Shipment/GetAllUnpaidShipmentsForDriver?driver_Id=";

    /**
     * A plain tag value with no server prefix, unlike the URL fields around it.
     */
    public static String API_GET_COD_PENDING_TAG = "COD_PENDING_TAG";


    /**
     * The employee id is appended after "employeeId=".
     */
    public static String GET_SHIPMENTS_WITH_DRIVER = WEB_SERVICE_API_PREFIX + "Shipment/ShipmentsWithDriver?employeeId=";

    public static String GET_OPT_COLLECION_JOBS = WEB_SERVICE_API_PREFIX + "Shipment/GetAllCollectionJobs";
    public static String POST_UPDATE_COLLECTION_JOB = WEB_SERVICE_API_PREFIX + "Shipment/UpdateCollectionJob";


    public static String GET_OPT_RETURN_JOBS = WEB_SERVICE_API_PREFIX + "Shipment/GetAllReturnReports";
    public static String POST_UPDATE_RETURN_JOBS = WEB_SERVICE_API_PREFIX + "Shipment/UpdateReturnReport";
    /**
     * The return report id is appended after "ReturnReportId=".
     */
    public static String API_POST_PROOF_OF_RETURN = WEB_SERVICE_API_PREFIX + "Shipment/AddReturnPORFile?ReturnReportId=";

    public static String API_POST_PLACE_ORDER_BY_BOOKING_COUPON = WEB_SERVICE_API_PREFIX + "Shipment/PlaceOrderByBookingCoupon";
    public static String API_POST_ADD_SHIPMENT_TO_DRIVER_CART = WEB_SERVICE_API_PREFIX + "Shipment/AddShipmentToDriverCart";
    public static String API_GET_SHIPMENT_IN_DRIVER_CART = WEB_SERVICE_API_PREFIX + "Shipment/GetDriverCartByDriverID";

    /**
     * Built on the server root rather than on the "api/" prefix, so it points to a path outside
     * the API.
     */
    public static String API_PROOF_OF_DELIVERY_PATH = WEB_SERVICE_PREFIX_ENCODED + "PrfDlvry/";

    /**
     * The shipment id is appended after "ShipmentID=", in the same way as the delivery proof URL.
     */
    public static String API_POST_PROOF_OF_PICKUP = WEB_SERVICE_API_PREFIX + "Shipment/AddShipmentPickUpFile?ShipmentID=";
    /**
     * Unlike the upload URL above it, this string carries no query parameter.
     */
    public static String API_DELETE_PROOF_OF_PICKUP = WEB_SERVICE_API_PREFIX + "Shipment/DeleteShipmentPickupFileByID";

    public static String API_POST_ADD_CALLING_WHATSAPP_EVENT = WEB_SERVICE_API_PREFIX + "Account/PostDriverEvent";

}
