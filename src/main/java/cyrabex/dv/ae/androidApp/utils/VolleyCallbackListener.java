package cyrabex.dv.ae.androidApp.utils;

import com.google.gson.JsonElement;

/**
 * What VolleyUtil reports for each request: the parsed JSON with its raw text, or an error text
 * with the HTTP status (-1 when there is none).
 */
public interface VolleyCallbackListener {

    void onSuccessResponse(JsonElement response, String rawResponse);

    void onErrorResponse(String message, int statusCode);
}
