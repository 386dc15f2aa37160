package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue for the proof uploads. getInstance gives the shared one; the queue is made
 * on first use.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    public VolleySingleton(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
