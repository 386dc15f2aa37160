/*
 * Checks switching the app between English and Arabic from two places: the login screen's switch
 * and the language item in the main screen's drawer. Each switch replaces the current screen with
 * a new one, which the tests pick up with Screens.next. assertLanguage tells the language by the
 * login button's text and the window's layout direction, while the main-screen test reads the list
 * header and the drawer item's title. Each test starts from reset backend data.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;

/**
 * Arabic and back: the login screen's switch and the drawer's language item show the screens in
 * the chosen language, right to left in Arabic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LanguageJobTest {

    @Before
    public void backend() throws Exception {
        Backend.fresh();
    }

    /**
     * Checks the login button's label and whether the window is laid out left to right or right to
     * left.
     */
    private static void assertLanguage(Activity screen, String login, int direction) {
        assertEquals(login, ((Button) screen.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals(direction, screen.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void loginScreenSwitchesToArabicAndBack() {
        // The launch screen leads on to the login screen, which may take up to 10 seconds to
        // appear.
        Activity login = Screens.next(Screens.launch(), 10000);
        assertLanguage(login, "Login", View.LAYOUT_DIRECTION_LTR);

        ((SwitchCompat) login.findViewById(R.id.lang_switch_driver)).performClick();
        Activity arabic = Screens.next(login, 5000);
        assertLanguage(arabic, "تسجيل الدخول", View.LAYOUT_DIRECTION_RTL);
        // The new Arabic screen shows its switch already checked, so the chosen language survives
        // the screen being replaced.
        assertTrue(((SwitchCompat) arabic.findViewById(R.id.lang_switch_driver)).isChecked());

        ((SwitchCompat) arabic.findViewById(R.id.lang_switch_driver)).performClick();
        // Clicking the switch again yields a third screen, back in English and left to right.
        assertLanguage(Screens.next(arabic, 5000), "Login", View.LAYOUT_DIRECTION_LTR);
    }

    @Test
    public void drawerLanguageItemSwitchesTheMainScreen() {
        MainTabsActivity main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
        assertEquals("Assigned", ((TextView) main.findViewById(R.id.tvHeaderTitle)).getText().toString());

        ((SwitchCompat) main.navigationView.getMenu().getItem(4).getActionView()).performClick();
        MainTabsActivity arabic = (MainTabsActivity) Screens.next(main, 5000);
        // The screen that the new one replaced leaves live tracking running.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals("مسندة", ((TextView) arabic.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // The language item's own title also changes to Arabic on the new screen.
        assertEquals("اللغة: العربية", arabic.navigationView.getMenu().getItem(4).getTitle().toString());

        ((SwitchCompat) arabic.navigationView.getMenu().getItem(4).getActionView()).performClick();
        MainTabsActivity english = (MainTabsActivity) Screens.next(arabic, 5000);
        assertEquals("Assigned", ((TextView) english.findViewById(R.id.tvHeaderTitle)).getText().toString());
    }
}
