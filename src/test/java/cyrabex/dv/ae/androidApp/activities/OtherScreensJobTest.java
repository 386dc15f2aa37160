/*
 * Checks that screens reachable only by an explicit intent start after a logged-in setup and show
 * what they should. The setup resets the backend data and then logs in, so both tests start from
 * the same state. Each test builds an intent for a screen class through open, hands it to
 * Screens.start, and inspects either the returned activity's texts or the latest toast.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.Screens;

/**
 * The screens that nothing in the app opens: each opens without a crash when an intent starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OtherScreensJobTest {

    @Before
    public void loggedIn() throws Exception {
        Backend.fresh();
        Screens.startLoggedIn("ahmed", "ahmed123");
    }

    /**
     * Targets the class directly from the test application's context, so no navigation inside the
     * app is needed to reach it.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void mainActivityShowsTodaysJobsInTwoTabs() {
        String shown = Screens.texts(open(MainActivity.class));
        // The whole shown text is passed as the failure message, so a failed check prints every
        // visible string.
        assertTrue(shown, shown.contains("Today's deliveries") && shown.contains("Ahmed Karim"));
        assertTrue(shown, shown.contains("Active") && shown.contains("Delivered") && shown.contains("CYB100003"));
    }

    @Test
    public void theOtherScreensOpen() {
        // The map screen must mention Google Play services somewhere in its texts; nothing else on
        // it is checked.
        String map = Screens.texts(open(MapsActivityTest.class));
        assertTrue(map, map.contains("Google Play services"));
        open(NotificationResponseActivity.class);
        assertEquals("App is running", ShadowToast.getTextOfLatestToast());
        // This screen has no text check: the test only needs it to start and return an activity of
        // the right class.
        assertTrue(open(ViewPickupProofActivity.class) instanceof ViewPickupProofActivity);
    }
}
