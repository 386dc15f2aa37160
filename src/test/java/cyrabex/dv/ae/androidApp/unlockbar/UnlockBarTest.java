/*
 * Checks UnlockBar's slide behavior inside a bare Robolectric activity, counting unlocks through
 * the listener. showBar lays the bar out before the listener is attached. Each test then slides it
 * by a fraction through Screens.slide and compares the unlock count. Only a full slide unlocks,
 * and a shorter one leaves the slider's progress at 0. After UpdateUI(3), even a full slide
 * unlocks nothing.
 */
package cyrabex.dv.ae.androidApp.unlockbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;

/**
 * The slide that starts and finishes a job: only a slide to the very end unlocks, a shorter one
 * springs back, and a finished job's bar no longer slides.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockBarTest {

    /**
     * Counts listener calls. A new test class instance starts it at zero for each test.
     */
    private int unlocks;

    /**
     * Builds a plain activity, gives it the app theme, and makes the bar its whole content at a
     * height of 120.
     */
    private UnlockBar showBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        UnlockBar bar = new UnlockBar(activity, null);
        activity.setContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        // Idling the main looper runs pending layout, so the bar has a size before any slide.
        shadowOf(Looper.getMainLooper()).idle();
        bar.setOnUnlockListener(() -> unlocks++);
        return bar;
    }

    @Test
    public void onlyAFullSlideUnlocks() {
        UnlockBar bar = showBar();
        // The bar's second child is taken as its SeekBar, to read the progress after a short
        // slide.
        SeekBar slider = (SeekBar) bar.getChildAt(1);

        Screens.slide(bar, 0.6f);
        assertEquals(0, unlocks);
        // A slide to 0.6 springs back to zero progress and calls no listener.
        assertEquals(0, slider.getProgress());

        Screens.slide(bar, 1f);
        assertEquals(1, unlocks);
    }

    @Test
    public void aFinishedJobNoLongerSlides() {
        UnlockBar bar = showBar();
        // Once UpdateUI(3) is applied, a full slide no longer calls the listener.
        bar.UpdateUI(3);
        Screens.slide(bar, 1f);
        assertEquals(0, unlocks);
    }
}
