package cyrabex.dv.ae.androidApp;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyrabex.dv.ae.androidApp.activities.LoginActivity;

/**
 * Starts the app (README: "Start"), outside the test run, against the stand-in backend: the
 * manifest's launcher activity, then each screen that it opens in turn, printing what each one
 * shows, until a screen stays. With -Dlogin=user:password, that driver logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend on " + Backend.fresh().baseUrl());
        String login = System.getProperty("login");
        Activity screen = Screens.launch();
        while (screen != null) {
            System.out.println("=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            System.out.print(Screens.texts(screen));
            if (screen instanceof LoginActivity && login != null) {
                String[] credentials = login.split(":", 2);
                System.out.println("--- typing " + credentials[0] + " and the password, then Login");
                ((EditText) screen.findViewById(R.id.etUsername)).setText(credentials[0]);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(credentials[1]);
                screen.findViewById(R.id.btnLogin).performClick();
                login = null;
            }
            screen = Screens.next(screen, 30000);
        }
    }
}
