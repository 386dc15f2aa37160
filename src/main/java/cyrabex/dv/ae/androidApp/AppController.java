package cyrabex.dv.ae.androidApp;

import android.app.Application;
import android.content.Context;

/**
 * The Application. Keeps the application context for the helpers that have none of their own
 * (VolleyUtil's request queue and network check, CommonUtil's toasts).
 */
public class AppController extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
