package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.fragments.ForgetLoginFragment;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;

/**
 * The account jobs against the stand-in backend, through the real screens: the start, logging in
 * (and its refusals), remembering the driver, forgot password and logging out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AccountJobsTest {

    @Before
    public void backend() throws Exception {
        Backend.fresh();
    }

    /** From the launcher: the loading screen, then the login screen. */
    private static Activity loginScreen() {
        Activity start = Screens.launch();
        assertTrue(start instanceof PostLoginActivity);
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl_loading).getVisibility());
        Activity login = Screens.next(start, 10000);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** Types into the fields and taps Login, once it can be tapped again. */
    private static void type(Activity login, String userName, String password) {
        assertTrue(Screens.waitFor(() -> login.findViewById(R.id.btnLogin).isEnabled(), 10000));
        ((EditText) login.findViewById(R.id.etUsername)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void seededDriverLogsInAndSeesTodaysJobs() {
        Activity login = loginScreen();
        type(login, "ahmed", "ahmed123");

        Activity postLogin = Screens.next(login, 10000);
        assertTrue(postLogin instanceof PostLoginActivity);
        assertTrue(ShadowToast.showedToast("Welcome  Ahmed Karim"));
        Activity main = Screens.next(postLogin, 30000);
        assertNotNull("the start-up chain reaches the main screen", main);
        assertTrue(main instanceof MainTabsActivity);

        // Today's assigned jobs: two pending and one started.
        assertEquals("3", ((TextView) main.findViewById(R.id.tvHeaderTitleValue)).getText().toString());
        String shown = Screens.texts(main);
        assertTrue(shown, shown.contains("CYB100001") && shown.contains("CYB100002") && shown.contains("CYB100003"));
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() {
        Activity login = loginScreen();
        type(login, "", "ahmed123");
        assertEquals("Enter your username", ((EditText) login.findViewById(R.id.etUsername)).getError().toString());
        type(login, "ahmed", "");
        assertEquals("Enter your password", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());

        type(login, "ahmed", "wrong");
        TextView error = login.findViewById(R.id.tvErrortext);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Invalid Username or Password", error.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void rememberedDriverFindsHisNameNextTimeAndStartsStraightToHisJobs() {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cbRememberMe)).performClick();
        type(login, "ahmed", "ahmed123");
        Activity main = Screens.next(Screens.next(login, 10000), 30000);
        assertTrue(main instanceof MainTabsActivity);

        // The next start goes through the chain with the stored login, straight to the main screen.
        Activity again = Screens.next(Screens.launch(), 30000);
        assertTrue(again instanceof MainTabsActivity);

        // Logging out of the drawer header leads to the login screen, with the fields filled.
        ((MainTabsActivity) again).navigationView.getHeaderView(0).findViewById(R.id.ivheaderLogoutView).performClick();
        Activity out = Screens.next(again, 5000);
        assertTrue(out instanceof PostLoginActivity);
        // The closed main screen leaves the driver logged out, even before the login screen shows.
        assertFalse(new MyPreferences(out).getLoginState());
        Activity loginAgain = Screens.next(out, 10000);
        assertTrue(loginAgain instanceof LoginActivity);
        assertEquals("ahmed", ((EditText) loginAgain.findViewById(R.id.etUsername)).getText().toString());
        assertEquals("ahmed123", ((EditText) loginAgain.findViewById(R.id.etPassword)).getText().toString());

        // And the start after that shows the login screen again.
        assertTrue(Screens.next(Screens.launch(), 10000) instanceof LoginActivity);
    }

    @Test
    public void forgotPasswordOpensItsDialog() {
        AppCompatActivity login = (AppCompatActivity) loginScreen();
        login.findViewById(R.id.tvForgetpass).performClick();
        assertTrue(Screens.dialog(login, ForgetLoginFragment.class).isShowing());
    }
}
