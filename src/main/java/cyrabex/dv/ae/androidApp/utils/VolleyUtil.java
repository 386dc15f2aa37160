/*
 * Volley helpers that send GET and POST calls through one shared request queue and report results
 * to a VolleyCallbackListener. Every success path checks the body is JSON and parses it with Gson
 * into a JsonElement. Non-JSON bodies and network errors go to onErrorResponse with a message and
 * a status code. Errors are turned into text by handleVolleyError and getResponseString. The
 * status is -1 when no HTTP response exists. postJsonObjectRequest alone checks connectivity
 * first.
 */
package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.AppController;
import cyrabex.dv.ae.androidApp.R;

public class VolleyUtil {

    //Define a TAG which will identify the source of an event in logs
    private static final String TAG = VolleyUtil.class.getSimpleName();

    //Define a RequestQueue which is a network request queue that dispatches requests to a network via a specified transport and delivers responses on the main thread.
    private static RequestQueue mRequestQueue;

    //Create a singleton instance of the Volley request queue
    private static RequestQueue getRequestQueue() {

        // The queue is built from AppController.mContext, so that context must be set before the
        // first request.
        if (mRequestQueue == null) {

            //Create a Volley Network request queue object and request worker threads
            mRequestQueue = Volley.newRequestQueue(AppController.mContext);
        }

        //Return the Volley Network request queue instance
        return mRequestQueue;
    }

    /**
     * Builds a POST with a Bearer header and queues it. A null params map means bodyString is sent
     * as is. Otherwise the params are encoded by Volley and bodyString is ignored. The returned
     * request lets callers cancel it.
     */
    public static StringRequest sendVolleyPostRequest(String urlName,final Map<String, String> params, final String bodyString,final String contentType ,final String token, final VolleyCallbackListener callbackListener) {
        RequestQueue volleyRequestQueue = getRequestQueue();
        Response.ErrorListener errorListener;
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // There is no networkResponse on timeouts or connection failures, so the status
                // passed on is -1.
                callbackListener.onErrorResponse(handleVolleyError(error), networkResponse != null ? networkResponse.statusCode : -1);
            }
        };

        Response.Listener<String> responseListener= new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                    try {
                        // Non-JSON bodies and parse failures are both reported as errors with the
                        // raw body and status -1, even though the HTTP call worked.
                        if (JsonUtil.isValidJSON(response.toString())) {
                            JsonParser parser = new JsonParser();
                            JsonElement webServiceResponse = parser.parse(response.toString());
                            callbackListener.onSuccessResponse(webServiceResponse, response.toString());
                        } else {
                            callbackListener.onErrorResponse(response.toString(), -1);
                        }
                    } catch (Exception ex) {
                        callbackListener.onErrorResponse(response.toString(), -1);
                    }
            }
        };
        // This choice decides which data becomes the body.
        if(params == null) {
            StringRequest request = new StringRequest(Request.Method.POST, urlName, responseListener, errorListener) {

                public byte[] getBody() throws AuthFailureError {
                    // Converts the raw string using the platform default charset.
                    return bodyString.getBytes();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Ignored here, because the getBody override above never reads params.
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return contentType;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + token);
                    // The same value is also returned by getBodyContentType, so the header and the
                    // body type match.
                    headers.put("Content-Type", contentType);
                    return headers;
                }
            };
            volleyRequestQueue.add(request);
            return request;
        }else {
            StringRequest request = new StringRequest(Request.Method.POST, urlName, responseListener, errorListener) {

                public byte[] getBody() throws AuthFailureError {
                    // Volley's default body URL-encodes the map from getParams.
                    return super.getBody();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return contentType;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + token);
                    headers.put("Content-Type", contentType);
                    return headers;
                }
            };
            volleyRequestQueue.add(request);
            return request;
        }
    }

    /**
     * Sends a GET with only the Bearer Authorization header. Responses go through the same JSON
     * check as the POST path.
     */
    public static StringRequest sendVolleyGetRequest(String urlName,final String token, final VolleyCallbackListener callbackListener) {
        RequestQueue volleyRequestQueue = getRequestQueue();
        Response.ErrorListener errorListener;
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                callbackListener.onErrorResponse(handleVolleyError(error), networkResponse != null ? networkResponse.statusCode : -1);
            }
        };

        Response.Listener<String> responseListener= new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    if (JsonUtil.isValidJSON(response.toString())) {
                        JsonParser parser = new JsonParser();
                        JsonElement webServiceResponse = parser.parse(response.toString());
                        callbackListener.onSuccessResponse(webServiceResponse, response.toString());
                    } else {
                        callbackListener.onErrorResponse(response.toString(), -1);
                    }
                } catch (Exception ex) {
                    callbackListener.onErrorResponse(response.toString(), -1);
                }
            }
        };

        StringRequest request = new StringRequest(Request.Method.GET, urlName, responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        volleyRequestQueue.add(request);
        return request;
    }

    /**
     * Sends a JSON POST with the caller's headers and no token handling. If no network is
     * connected, the listener gets the connectivity message with status -1 at once, and nothing is
     * queued.
     */
    public static void postJsonObjectRequest(Context context, String url, JSONObject body, HashMap<String, String> headers, final VolleyCallbackListener callbackListener) {
        if (isConnectedToNetwork()) {
            try {
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The body already arrived as a JSONObject. It is turned back into
                            // text and parsed by Gson, so callers get the same JsonElement type as
                            // the other methods.
                            if (JsonUtil.isValidJSON(response.toString())) {
                                JsonParser parser = new JsonParser();
                                JsonElement webServiceResponse = parser.parse(response.toString());
                                callbackListener.onSuccessResponse(webServiceResponse, response.toString());
                            } else {
                                callbackListener.onErrorResponse(response.toString(), -1);
                            }
                        } catch (Exception ex) {
                            callbackListener.onErrorResponse(response.toString(), -1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        callbackListener.onErrorResponse(handleVolleyError(error), networkResponse != null ? networkResponse.statusCode : -1);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // A null headers map becomes an empty one, so no extra headers are sent.
                        if (headers == null) {
                            return new HashMap<>();
                        }
                        return headers;
                    }
                };

                // Zero retries with a 1.0 backoff multiplier means one attempt, limited by
                // Constants.DEFAULT_TIMEOUT.
                jr.setRetryPolicy(new DefaultRetryPolicy(Constants.DEFAULT_TIMEOUT, 0,
                        1.0f));
                getRequestQueue().add(jr);

            } catch (Exception e) {
                // If building or queueing fails here, the exception is printed and the listener is
                // never called.
                e.printStackTrace();
            }
        } else {
            callbackListener.onErrorResponse(context.getResources().getString(R.string.internet_connectivity), -1);
        }
    }


    /**
     * Chooses the error text. A JSON error body yields its "modelState" object as a string. Any
     * other body, or a JSON body without that object, yields the status text. No response at all
     * yields the generic sending-error constant.
     */
    private static String handleVolleyError(VolleyError error) {
        String errorMessage;
        if (error.networkResponse != null) {
            try {
                String errorPayload = new String(error.networkResponse.data);
                if (JsonUtil.isValidJSON(errorPayload)) {
                    JsonParser parser = new JsonParser();
                    // If "modelState" is absent, get returns null and the next call throws. The
                    // catch then falls back to the status-code text.
                    errorMessage = parser.parse(errorPayload).getAsJsonObject().get("modelState").getAsJsonObject().toString();
                } else {
                    errorMessage = getResponseString(error.networkResponse.statusCode);
                }
            } catch (Exception ex) {
                errorMessage = getResponseString(error.networkResponse.statusCode);
            }
        } else {
            errorMessage = Constants.ERROR_SERVICE_SENDING_REQUEST;
        }
        return errorMessage;
    }

    /**
     * 403 gets a fixed login message. Integer division sorts the other codes: 503 / 100 == 5 uses
     * the server-side template, while 404 / 100 == 4 uses the client-side one. Each "??" in the
     * template is replaced by the code.
     */
    public static String getResponseString(int statusCode) {
        if (statusCode == 403) {
            return "Invalid Email or Password";
        } else if (statusCode / 100 == 5) {
            return Constants.RESPONSE_SERVER_SIDE.replace("??", statusCode + "");
        } else {
            return Constants.RESPONSE_CLIENT_SIDE.replace("??", statusCode + "");
        }
    }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if the service is
     * missing, the array is null, or nothing is connected.
     */
    public static boolean isConnectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppController.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = null;
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();

            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
