/*
 * Wraps each server endpoint in one method. Each method packs its arguments either into URL query
 * parameters through get or into a JSON body through post, then hands the request to VolleyUtil.
 * The outcome goes through answer, so every caller gets the same VolleyCallBack contract. Both
 * helpers take flat name-value varargs, with names at even indexes and each value right after its
 * name. The instance holds no state, so one shared object serves all screens.
 */
package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to its server. Each sends its request to the Constants URL through VolleyUtil and
 * answers the callback: onSuccess with the server's JSON object, onError for any failure.
 */
public class WsInvokerSingleton {

    private static WsInvokerSingleton mInstance;

    /**
     * Synchronized so that two threads calling first still end up with a single instance.
     */
    public static synchronized WsInvokerSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new WsInvokerSingleton();
        }
        return mInstance;
    }

    /** Turns VolleyUtil's outcome into the callback's: the answer must be a JSON object. */
    private static VolleyCallbackListener answer(final VolleyCallBack callBack) {
        // Gson's parsed element is ignored and the raw text is parsed again with org.json, so a
        // reply that is a JSON array or a bare string goes to onError even after a successful HTTP
        // call.
        return new VolleyCallbackListener() {
            @Override
            public void onSuccessResponse(JsonElement response, String rawResponse) {
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                } catch (JSONException e) {
                    callBack.onError(new VolleyError("Not a JSON object: " + rawResponse));
                    // Returning here keeps onSuccess from also running for the same reply.
                    return;
                }
                callBack.onSuccess(object);
            }

            @Override
            public void onErrorResponse(String message, int statusCode) {
                // The status code is dropped; callers see only the message text.
                callBack.onError(new VolleyError(message));
            }
        };
    }

    /** GET with the given query parameters, as name-value pairs. */
    private void get(String url, VolleyCallBack callBack, Object... query) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // query must have an even length: a name with no value after it reads past the array's end
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < query.length; i += 2) {
            // String.valueOf turns a null value into the text "null", and the builder
            // percent-encodes, e.g. driverId 42 becomes "driver_ID=42" and "a b" becomes "a%20b".
            builder.appendQueryParameter(String.valueOf(query[i]), String.valueOf(query[i + 1]));
        }
        VolleyUtil.sendVolleyGetRequest(builder.build().toString(), "", answer(callBack));
    }

    /** POST of a JSON object built from name-value pairs. */
    private void post(Context context, String url, VolleyCallBack callBack, Object... fields) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                // org.json drops a key whose value is null, so a null string argument leaves its
                // field out of the body rather than sending JSON null.
                body.put(String.valueOf(fields[i]), fields[i + 1]);
            }
        } catch (JSONException e) {
            // Reported through the same callback, and the return keeps the request from being
            // sent.
            callBack.onError(new VolleyError(e));
            return;
        }
        VolleyUtil.postJsonObjectRequest(context, url, body, null, answer(callBack));
    }

    /**
     * Credentials travel in the query string of a GET, not in a body.
     */
    public void getDriverLogin(Context context, String userName, String password, VolleyCallBack callBack) {
        get(Constants.API_GET_DRIVER_LOGIN, callBack, "userName", userName, "password", password);
    }

    public void getShipmentStatus(Context context, VolleyCallBack callBack) {
        get(Constants.API_GET_ALL_SHIPMENT_STATUS, callBack);
    }

    public void getDeliveryJobsStatus(Context context, VolleyCallBack callBack) {
        get(Constants.API_GET_ALL_DELIVERY_JOB_STATUS, callBack);
    }

    public void getDeliveryJobs(Context context, String date, long driverId, VolleyCallBack callBack) {
        get(Constants.API_GET_ALL_DELIVERY_JOBS, callBack, "driver_ID", driverId, "date", date);
    }

    public void getCollectionJobs(Context context, int pageSize, int pageIndex, String fromDate, String toDate,
                                  long driverId, String statusIds, VolleyCallBack callBack) {
        get(Constants.GET_OPT_COLLECION_JOBS, callBack, "pageSize", pageSize, "pageIndex", pageIndex,
                "fromDate", fromDate, "toDate", toDate, "driver_ID", driverId, "statusIds", statusIds);
    }

    /**
     * Unlike getCollectionJobs, driverId is a String here and is sent as given.
     */
    public void getReturnJobs(Context context, int pageSize, int pageIndex, String fromDate, String toDate,
                              String driverId, String statusIds, VolleyCallBack callBack) {
        get(Constants.GET_OPT_RETURN_JOBS, callBack, "pageSize", pageSize, "pageIndex", pageIndex,
                "fromDate", fromDate, "toDate", toDate, "driver_ID", driverId, "statusIds", statusIds);
    }

    /**
     * The id is joined to the constant's text as it stands, with no separator added and no query
     * parameters.
     */
    public void GetDriverShipments(Context context, int employeeId, VolleyCallBack callBack) {
        get(Constants.GET_SHIPMENTS_WITH_DRIVER + employeeId, callBack);
    }

    /**
     * Despite its name this is a POST, with a body such as {"driver_ID":7,"pickupDate":date}.
     */
    public void getPickupJobs(Context context, long driverId, String date, VolleyCallBack callBack) {
        post(context, Constants.API_POST_PICKUP_REUQEST, callBack, "driver_ID", driverId, "pickupDate", date);
    }

    /**
     * As in GetDriverShipments, the id is appended straight to the constant's text.
     */
    public void getShipmentsforcodReturn(Context context, long driverId, VolleyCallBack callBack) {
        get(Constants.API_GET_SHIPMENTS_FOR_COD_RETURN + driverId, callBack);
    }

    public void getShipmentbyTrackingNo(Context context, String trackingNo, VolleyCallBack callBack) {
        get(Constants.API_GET_SHIPMENT_BY_TRACKING_NO, callBack, "trackingNo", trackingNo);
    }

    public void GetDriverCartShipments(Context context, long driverId, String date, VolleyCallBack callBack) {
        get(Constants.API_GET_SHIPMENT_IN_DRIVER_CART, callBack, "driverId", driverId, "date", date);
    }

    /**
     * E.g. (ctx, 5, 3, 9, cb) posts
     * {"shipmentDeliveryJobID":5,"shipmentDeliveryJobStatusID":3,"employee_ID":9}.
     */
    public void updateDeliveryStatus(Context context, long jobId, int jobStatus, int employeeId, VolleyCallBack callBack) {
        post(context, Constants.API_GET_UPDATE_DELIVERY_SHIPMENT_JOBS, callBack, "shipmentDeliveryJobID", jobId,
                "shipmentDeliveryJobStatusID", jobStatus, "employee_ID", employeeId);
    }

    public void updateShipmentStatus(Context context, long jobId, int jobStatus, int employeeId, int trackingStatus,
                                     long shipmentId, VolleyCallBack callBack) {
        // Same endpoint as updateDeliveryStatus; the body only adds trackingStatusID and
        // shipmentID to the three fields it sends.
        post(context, Constants.API_GET_UPDATE_DELIVERY_SHIPMENT_JOBS, callBack, "shipmentDeliveryJobID", jobId,
                "shipmentDeliveryJobStatusID", jobStatus, "employee_ID", employeeId,
                "trackingStatusID", trackingStatus, "shipmentID", shipmentId);
    }

    public void updateToken(Context context, int employeeId, String token, VolleyCallBack callBack) {
        post(context, Constants.API_POST_GET_UPDATE_TOKEN, callBack, "employee_ID", employeeId, "token", token);
    }

    public void UpdateCollectionJobs(Context context, long employeeId, long collectionJobId, int totalCollected,
                                     int status, VolleyCallBack callBack) {
        // totalCollected is an int, so the server receives a whole number.
        post(context, Constants.POST_UPDATE_COLLECTION_JOB, callBack, "employee_ID", employeeId,
                "collectionJobId", collectionJobId, "totalCollected", totalCollected, "collectionJobStatusId", status);
    }

    public void UpdateReturnJobs(Context context, long employeeId, long returnReportId, int status, VolleyCallBack callBack) {
        post(context, Constants.POST_UPDATE_RETURN_JOBS, callBack, "employee_ID", employeeId,
                "returnReportId", returnReportId, "returnReportStatusID", status);
    }

    public void UpdatePickupJobs(Context context, long pickupRequestId, int employeeId, VolleyCallBack callBack) {
        post(context, Constants.API_POST_RECIEVE_PICKUP_REQUEST, callBack, "shipmentPickupRequestID", pickupRequestId,
                "employee_ID", employeeId);
    }

    /**
     * Deletion is a POST with the shipment's id in the JSON body.
     */
    public void DeletePickupProof(Context context, long shipmentId, VolleyCallBack callBack) {
        post(context, Constants.API_DELETE_PROOF_OF_PICKUP, callBack, "shipmentID", shipmentId);
    }

    public void pickupbyDriver(Context context, String barcode, int employeeId, VolleyCallBack callBack) {
        post(context, Constants.API_POST_PICKUP_BY_DRIVER, callBack, "barcode", barcode, "employee_ID", employeeId);
    }

    public void PlaceOrderbyBookingCoupon(Context context, long driverId, String couponCode, VolleyCallBack callBack) {
        post(context, Constants.API_POST_PLACE_ORDER_BY_BOOKING_COUPON, callBack, "driver_ID", driverId, "couponCode", couponCode);
    }

    public void AddShipmentToDriverCart(Context context, long driverId, String trackingNo, VolleyCallBack callBack) {
        // The key is "tracking_No" here but "trackingNo" in getShipmentbyTrackingNo; each endpoint
        // reads its own spelling.
        post(context, Constants.API_POST_ADD_SHIPMENT_TO_DRIVER_CART, callBack, "driver_ID", driverId, "tracking_No", trackingNo);
    }

    public void addCallingEvent(Context context, int employeeId, long shipmentId, String comment, VolleyCallBack callBack) {
        post(context, Constants.API_POST_ADD_CALLING_WHATSAPP_EVENT, callBack, "employee_ID", employeeId,
                "shipmentID", shipmentId, "comment", comment);
    }

    public void addCommenttoDelivery(Context context, int employeeId, long shipmentId, String receiverName, VolleyCallBack callBack) {
        // The receiverName argument is sent under the "comment" key.
        post(context, Constants.API_POST_ADD_DELIVERY_COMMENT, callBack, "employee_ID", employeeId,
                "shipmentID", shipmentId, "comment", receiverName);
    }

    public void PaymentMethordForDelivery(Context context, long shipmentId, int paymentMethodId, VolleyCallBack callBack) {
        post(context, Constants.API_POST_PAYMENT_METHORD_DELIVERY, callBack, "shipmentID", shipmentId, "paymentMethodID", paymentMethodId);
    }
}
