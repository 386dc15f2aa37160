package cyrabex.dv.ae.androidApp.utils;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The answer of one WsInvokerSingleton call: the server's JSON object, or the error.
 */
public interface VolleyCallBack {

    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
