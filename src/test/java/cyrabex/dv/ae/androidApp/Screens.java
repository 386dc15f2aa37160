package cyrabex.dv.ae.androidApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import cyrabex.dv.ae.androidApp.utils.MyPreferences;

/**
 * Runs the app under Robolectric as its host would: starts the launcher activity of the manifest,
 * lets the main looper run while requests are answered, follows the activities that a screen
 * starts, and reads what a screen shows.
 */
public class Screens {

    /**
     * Starts the app as a new process would: its own AsyncTask queue and Firebase instances, then
     * what Android does before any activity and Robolectric does not, starting the content
     * providers (FirebaseInitProvider initialises Firebase); then the launcher opens.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** What the app keeps of a driver who logged in: his name, password and logged-in state. */
    public static void storeLogin(String userName, String password) {
        MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
        preferences.setUserName(userName);
        preferences.setPassword(password);
        preferences.setLoginState(true);
    }

    /**
     * The app's own next start for a driver who logged in before: the launcher goes through the
     * start-up chain with his stored name and password. Returns the screen that it ends on.
     */
    public static Activity startLoggedIn(String userName, String password) {
        storeLogin(userName, password);
        return next(launch(), 30000);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run until the condition holds or the time is up. Answers from the
     * network take real time; the app's own delays run on the looper's clock, which moves on five
     * times faster.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Waits for the screen to start another of the app's activities and opens it; null when none
     * starts in time. Requests to the system or to other apps (permissions, dialer) are passed by.
     */
    public static Activity next(Activity from, long timeoutMs) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            while (started[0] != null && started[0].getComponent() == null) {
                started[0] = shadowOf(from).getNextStartedActivity();
            }
            return started[0] != null;
        }, timeoutMs);
        return started[0] == null ? null : start(started[0]);
    }

    /** Installs a camera app: the system then finds one for ACTION_IMAGE_CAPTURE. */
    public static void installCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Plays the camera app for the intent that the screen started: writes the picture (a PNG
     * file of the app's own resources) to the output that it asked for and answers OK, with no data.
     */
    public static void answerCamera(Activity screen) throws IOException {
        Intent capture = null;
        for (Intent started = shadowOf(screen).getNextStartedActivity(); started != null;
             started = shadowOf(screen).getNextStartedActivity()) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                capture = started;
            }
        }
        if (capture == null) {
            throw new AssertionError("the screen did not open the camera");
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> false, 500);
    }

    /** A small PNG picture. */
    public static byte[] picture() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/drawable/truck.png"));
    }

    /** Taps the drawer item, as the driver does in MainTabsActivity's navigation drawer. */
    public static void drawer(Activity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> false, 200);
    }

    /** Waits for the screen to show a dialog fragment of the given kind and returns its dialog. */
    public static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> kind) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    found[0] = (DialogFragment) fragment;
                }
            }
            return found[0] != null;
        }, 15000);
        if (found[0] == null) {
            throw new AssertionError("no " + kind.getSimpleName() + " shows");
        }
        return found[0].getDialog();
    }

    /** The texts that the screen shows: each visible text view, an empty field by its hint. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
