package cyrabex.dv.ae.androidApp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README: "Start"), outside the test run: the manifest's launcher activity, then
 * each screen that it opens in turn, printing what each one shows, until a screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Screens.launch();
        while (screen != null) {
            System.out.println("=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            System.out.print(Screens.texts(screen));
            screen = Screens.next(screen, 10000);
        }
    }
}
