package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cyrabex.dv.ae.androidApp.R;

/**
 * The login screen's layout, inflated as LoginActivity inflates it: every view that its code looks
 * up is there, of the type that it casts to, with the texts of the chosen language.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest {

    private View inflateLogin() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_login, null);
        assertTrue(root.findViewById(R.id.rl_loading) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.ivLoading_gif) instanceof ImageView);
        assertTrue(root.findViewById(R.id.tvErrortext) instanceof TextView);
        assertTrue(root.findViewById(R.id.etUsername) instanceof EditText);
        assertTrue(root.findViewById(R.id.etPassword) instanceof EditText);
        assertTrue(root.findViewById(R.id.cbRememberMe) instanceof CheckBox);
        assertTrue(root.findViewById(R.id.lang_switch_driver) instanceof SwitchCompat);
        return root;
    }

    @Test
    public void loginScreenHasItsViewsInEnglish() {
        View root = inflateLogin();
        assertEquals("Login", ((Button) root.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Forgot password?", ((TextView) root.findViewById(R.id.tvForgetpass)).getText().toString());
        assertEquals("Add to cart", ((TextView) root.findViewById(R.id.AddtoCart)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void loginScreenHasItsViewsInArabic() {
        View root = inflateLogin();
        assertEquals("تسجيل الدخول", ((Button) root.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.getResources().getConfiguration().getLayoutDirection());
    }
}
