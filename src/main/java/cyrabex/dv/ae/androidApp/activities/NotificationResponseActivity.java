/*
 * Shows the notification response layout and toasts whether the running-process list contains a
 * process whose name exactly matches the app's package string.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class NotificationResponseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_response);
        CheckifAppRunning();
    }

    private void CheckifAppRunning() {
        if (isAppRunning(this, "cyrabex.dv.ae.androidApp")) {
            CommonUtil.showToast("App is running");
        } else {
            CommonUtil.showToast("App is not running");
        }
    }

    /**
     * Linear scan with an exact name match; a null process list, or no match, returns false.
     */
    public boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
