package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;

/**
 * The log-in job against the stand-in backend: from the launcher to the login screen, the seeded
 * driver types his name and password, and the app goes through its whole start-up chain to the main
 * screen with today's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LoginJobTest {

    @Before
    public void backend() throws Exception {
        Backend.fresh();
    }

    @Test
    public void seededDriverLogsInAndSeesTodaysJobs() {
        Activity start = Screens.launch();
        assertTrue(start instanceof PostLoginActivity);
        Activity login = Screens.next(start, 10000);
        assertTrue(login instanceof LoginActivity);

        ((EditText) login.findViewById(R.id.etUsername)).setText("ahmed");
        ((EditText) login.findViewById(R.id.etPassword)).setText("ahmed123");
        login.findViewById(R.id.btnLogin).performClick();

        Activity postLogin = Screens.next(login, 10000);
        assertTrue(postLogin instanceof PostLoginActivity);
        assertEquals("Welcome  Ahmed Karim", ShadowToast.getTextOfLatestToast());
        Activity main = Screens.next(postLogin, 30000);
        assertNotNull("the start-up chain reaches the main screen", main);
        assertTrue(main instanceof MainTabsActivity);

        // Today's assigned jobs: two pending and one started.
        assertEquals("3", ((TextView) main.findViewById(R.id.tvHeaderTitleValue)).getText().toString());
        String shown = Screens.texts(main);
        assertTrue(shown, shown.contains("CYB100001") && shown.contains("CYB100002") && shown.contains("CYB100003"));
    }
}
