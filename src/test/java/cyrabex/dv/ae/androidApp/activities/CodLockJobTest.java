/*
 * Checks the start-up lock for the stored yousef login: each test resets the backend, stores that
 * login, launches the app, checks the lock dialog's message and presses one of its three buttons.
 * The helper lockDialogShows reads the dialog from the current start screen into the shared lock
 * field. It must run after start is set, and again after any recreate, so that the button clicked
 * next belongs to the dialog that is showing.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.utils.Dialogs.LockAppDialog;

/**
 * A driver whose unsettled cash passes his limit is stopped at start-up by the lock dialog, with
 * the amount; its three buttons: the shipments to settle, close, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CodLockJobTest {

    private AppCompatActivity start;
    private AlertDialog lock;

    @Before
    public void driverOverHisLimitStarts() throws Exception {
        // The reset comes before the login is stored, so every test starts from the same seeded
        // data and the same 225.0 AED unsettled amount.
        Backend.fresh();
        Screens.storeLogin("yousef", "yousef123");
        start = (AppCompatActivity) Screens.launch();
    }

    private void lockDialogShows() {
        // The dialog is looked up on start, so after a recreate start must already point at the
        // new screen.
        lock = (AlertDialog) Screens.dialog(start, LockAppDialog.class);
        TextView message = lock.findViewById(android.R.id.message);
        assertEquals("Your app is locked. Please clear your pending cash on delivery: 225.0 AED", message.getText().toString());
    }

    @Test
    public void viewDetailsListsTheShipmentsToSettle() {
        lockDialogShows();
        // The screen turns: it asks again, and the lock comes back with the amount.
        start = (AppCompatActivity) Screens.recreate();
        // The old lock belonged to the destroyed screen, so it is looked up again before any
        // button is pressed.
        lockDialogShows();
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity list = Screens.next(start, 10000);
        assertTrue(list instanceof ShowCODreturnShipmentsActivity);
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("CYB100006") && shown.contains("CYB100007"));
    }

    @Test
    public void closeLeavesTheApp() {
        lockDialogShows();
        lock.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Close only finishes the screen; the test polls isFinishing for up to 2 seconds.
        assertTrue(Screens.waitFor(start::isFinishing, 2000));
    }

    @Test
    public void logoutGoesBackToTheLoginScreen() {
        lockDialogShows();
        lock.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(Screens.next(start, 10000) instanceof LoginActivity);
        // A new launch still lands on login, so logout cleared the stored login and did not just
        // leave the screen.
        assertTrue(Screens.next(Screens.launch(), 10000) instanceof LoginActivity);
    }
}
