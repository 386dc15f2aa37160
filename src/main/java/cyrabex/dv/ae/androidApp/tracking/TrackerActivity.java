package cyrabex.dv.ae.androidApp.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts live tracking and closes at once: it has no screen of its own.
 */
public class TrackerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, TrackerService.class));
        finish();
    }
}
