package cyrabex.dv.ae.androidApp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import cyrabex.dv.ae.androidApp.unlockbar.UnlockBar;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;

/**
 * Runs the app under Robolectric as its host would: starts the launcher activity of the manifest,
 * lets the main looper run while requests are answered, follows the activities that a screen
 * starts, and reads what a screen shows.
 */
public class Screens {

    /**
     * Starts the app as a new process would: its own AsyncTask queue, Firebase instances and
     * FileProvider roots (cached per process, and each test has its own data folder), then
     * what Android does before any activity and Robolectric does not, starting the content
     * providers (FirebaseInitProvider initialises Firebase); then the launcher opens.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        screens.clear();
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** The screens that are open, the top one first. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Opens the activity that the intent names, on top of the current screen, which pauses and
     * stops; a screen that has finished is destroyed, as Android does.
     */
    public static Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).create();
        // One that finishes in onCreate is, as on Android, neither started nor shown.
        if (!opened.get().isFinishing()) {
            opened.start().postCreate(null).resume().visible();
        }
        for (ActivityController<? extends Activity> under : new ArrayList<>(screens)) {
            if (under.get().isFinishing()) {
                screens.remove(under);
                under.pause().stop().destroy();
            } else if (under == screens.peek()) {
                under.pause().stop();
            }
        }
        screens.push(opened);
        return opened.get();
    }

    /** The system re-creates the top screen, as after a rotation, from its saved state. */
    public static Activity recreate() {
        screens.peek().recreate();
        waitFor(() -> false, 200);
        return screens.peek().get();
    }

    /**
     * The system re-creates the top screen while a dialog of that kind shows: the screen comes
     * back without it, as the dialog can't be rebuilt without what its screen handed it.
     */
    public static FragmentActivity recreateWithout(Class<? extends DialogFragment> kind) {
        FragmentActivity turned = (FragmentActivity) recreate();
        assertNull(find(turned.getSupportFragmentManager().getFragments(), kind));
        return turned;
    }

    /** The finished screen's result goes back to the screen that asked for it, which comes back. */
    public static void answer(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        back();
    }

    /** The top screen closes, as after finish() or the back key, and the one under it comes back. */
    public static Activity back() {
        screens.pop().pause().stop().destroy();
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().destroy();
        }
        screens.peek().restart().start().resume();
        waitFor(() -> false, 200);
        return screens.peek().get();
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

    /** The latest intent with the action that the screen sent out of the app, to another app. */
    public static Intent sent(Activity screen, String action) {
        waitFor(() -> false, 500);
        Intent found = null;
        for (Intent intent = shadowOf(screen).getNextStartedActivity(); intent != null; intent = shadowOf(screen).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + action + " was sent");
        }
        return found;
    }

    /** Installs another app that handles the action (for the scheme, when one is given). */
    public static void installApp(String packageName, String action, String scheme) {
        ComponentName app = new ComponentName(packageName, packageName + "." + action.replaceAll("\\W", ""));
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
    }

    /** Installs a camera app: the system then finds one for ACTION_IMAGE_CAPTURE. */
    public static void installCameraApp() {
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
    }

    /**
     * Plays the camera app for the intent that the screen started: writes the picture (a PNG
     * file of the app's own resources) to the output that it asked for and answers OK, with no data.
     */
    public static void answerCamera(Activity screen) throws IOException {
        answerCamera(screen, null);
    }

    /** The same, answering with the given data: camera apps differ in what they send back. */
    public static void answerCamera(Activity screen, Intent data) throws IOException {
        Intent capture = sent(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, data);
        waitFor(() -> false, 500);
    }

    /**
     * Stops proofs being written: a file takes the place of the folder that the proof screens save
     * them in. Deleting the returned file lifts it.
     */
    public static File blockProofFolder() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cyrabex");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        return folder;
    }

    /** A small PNG picture. */
    public static byte[] picture() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/drawable/truck.png"));
    }

    /** The screen is an order's details screen of that kind, and it comes to show the recipient from the server. */
    public static void assertDetails(Activity details, Class<? extends Activity> kind, String recipient) {
        assertTrue(kind.isInstance(details));
        TextView name = details.findViewById(R.id.tvRecpientname);
        assertTrue(waitFor(() -> recipient.contentEquals(name.getText()), 10000));
    }

    /** Taps what shows the text: the nearest view that takes taps, from the text up. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> false, 200);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the row of a dialog's list, then its OK button when it has one. */
    public static void choose(AlertDialog dialog, int row) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null && ok.getVisibility() == View.VISIBLE) {
            ok.performClick();
        }
        waitFor(() -> false, 200);
    }

    /**
     * Pulls the list down with the finger from its top, as to refresh it. The layout then starts
     * refreshing; its listener is called when the spinner's animation ends, and view animations
     * do not run here, so the end is played as well.
     */
    public static void pullDown(SwipeRefreshLayout layout) {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 20; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, 10 + step * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, x, 810, 0));
        assertTrue("the pull starts a refresh", layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> false, 200);
    }

    /** Drags the slide bar's thumb with the finger from its start to the fraction of its width. */
    public static void slide(UnlockBar bar, float fraction) {
        SeekBar slider = (SeekBar) bar.getChildAt(1);
        float y = slider.getHeight() / 2f;
        float end = slider.getWidth() * fraction;
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), y, 0));
        for (int step = 1; step <= 10; step++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, end * step / 10, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, end, y, 0));
    }

    /**
     * Plays the camera in front of a barcode: the scanner view of the screen gets a frame that
     * shows the text as a CODE_128 barcode.
     */
    public static void showBarcode(Activity screen, String text) throws WriterException {
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Bitmap frame = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ((CodeScannerView) screen.findViewById(R.id.scanner_view)).showFrame(frame);
    }

    /** Taps the drawer item, as the driver does in MainTabsActivity's navigation drawer. */
    public static void drawer(Activity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> false, 200);
    }

    /** Waits for the screen, or one of its fragments, to show a dialog fragment of the given kind; returns its dialog. */
    public static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> kind) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), kind)) != null, 15000);
        if (found[0] == null) {
            throw new AssertionError("no " + kind.getSimpleName() + " shows");
        }
        return found[0].getDialog();
    }

    private static DialogFragment find(List<Fragment> fragments, Class<? extends DialogFragment> kind) {
        for (Fragment fragment : fragments) {
            if (kind.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
            DialogFragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), kind) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The texts that the screen shows: each visible text view, an empty field by its hint. */
    /** Waits for the screen's texts to show what is expected, as lists load and filter off the main thread. */
    public static void assertShows(Activity activity, java.util.function.Predicate<String> expected) {
        if (!waitFor(() -> expected.test(texts(activity)), 5000)) {
            throw new AssertionError(texts(activity));
        }
    }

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
