/*
 * Checks the driver's profile screen, which opens from the navigation header's icon and is
 * reopened to show that its settings persist. The setup resets the backend, grants only the camera
 * and media permissions, and logs in. Profile pictures come from a camera app, which may answer
 * with or without data, and from a gallery chooser. Every new picture has to change the path
 * stored in MyPreferences and leave a non-empty file there. The last step rotates the screen while
 * the picture options sheet is open.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.fragments.ShowProfileOptionsFragment;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;

/**
 * The driver's profile: his details from the header's icon, the two settings that stick, and his
 * picture from the camera app and from the gallery, saved, shown and viewed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProfileJobTest {

    /**
     * The logged-in main screen whose navigation header holds the profile icon and picture.
     */
    private MainTabsActivity main;

    @Before
    public void loggedIn() throws Exception {
        Backend.fresh();
        // What Android 15 grants this app: never the external storage pair.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
    }

    /**
     * Taps the header icon and returns the activity it starts, failing unless that activity is a
     * ProfileActivity.
     */
    private Activity openProfile() {
        main.navigationView.getHeaderView(0).findViewById(R.id.ivheaderProfileview).performClick();
        Activity profile = Screens.next(main, 5000);
        assertTrue(profile instanceof ProfileActivity);
        return profile;
    }

    @Test
    public void profileShowsTheDriverAndKeepsHisSettings() {
        Activity profile = openProfile();
        String shown = Screens.texts(profile);
        // Each detail is checked on its own, with the full shown text as the failure message.
        for (String detail : new String[]{"Ahmed Karim", "+97333112233", "ahmed.karim@cyrabex.example", "Contract", "Manama",
                "Normal Whatsapp", "Arabic"}) {
            assertTrue(shown, shown.contains(detail));
        }
        ((SwitchCompat) profile.findViewById(R.id.config_switch_whatsapp)).performClick();
        ((SwitchCompat) profile.findViewById(R.id.config_switch_status)).performClick();

        // A new profile screen is opened, so the switches' state must come from stored settings,
        // not from the old views.
        Activity again = openProfile();
        assertTrue(((SwitchCompat) again.findViewById(R.id.config_switch_whatsapp)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.config_switch_status)).isChecked());
        String shownAgain = Screens.texts(again);
        // Flipping the two switches changes their labels as well, to Business Whatsapp and
        // English.
        assertTrue(shownAgain, shownAgain.contains("Business Whatsapp") && shownAgain.contains("English"));
    }

    @Test
    public void pictureFromCameraAndGalleryIsSavedShownAndViewed() throws Exception {
        // The stored profile picture path is read through this object after each change.
        MyPreferences preferences = new MyPreferences(main);
        Screens.installCameraApp();
        ImageView header = main.navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView);
        header.performClick();
        // The options sheet is found as a dialog on the main screen; its camera entry starts the
        // capture that answerCamera then answers.
        Screens.dialog(main, ShowProfileOptionsFragment.class).findViewById(R.id.tvUseCamera).performClick();
        Screens.answerCamera(main);
        String fromCamera = preferences.getProfilePicPath();
        assertTrue(fromCamera, new File(fromCamera).length() > 0);
        // The header image must hold a drawable once the picture is saved.
        assertNotNull(header.getDrawable());
        // A camera app that answers with an empty intent: the picture is read from its file too.
        header.performClick();
        Screens.dialog(main, ShowProfileOptionsFragment.class).findViewById(R.id.tvUseCamera).performClick();
        Screens.answerCamera(main, new Intent());
        // Every capture must store a new path, so a repeat never reuses the earlier file.
        assertNotEquals(fromCamera, preferences.getProfilePicPath());
        fromCamera = preferences.getProfilePicPath();
        assertTrue(fromCamera, new File(fromCamera).length() > 0);

        Activity profile = openProfile();
        profile.findViewById(R.id.fab_changeimage).performClick();
        Screens.dialog((ProfileActivity) profile, ShowProfileOptionsFragment.class).findViewById(R.id.tvUseGallery).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The gallery entry starts a chooser intent, and the test answers that same intent with a
        // file URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = File.createTempFile("gallery", ".png");
        Files.write(picked.toPath(), Screens.picture());
        // The picture file is written before the result is delivered, so the app has real bytes to
        // copy.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String fromGallery = preferences.getProfilePicPath();
        // The gallery picture replaces the camera one with a new, non-empty file.
        assertNotEquals(fromCamera, fromGallery);
        assertTrue(new File(fromGallery).length() > 0);

        // From the camera app, answering with an empty intent: the picture is read from its file.
        profile.findViewById(R.id.fab_changeimage).performClick();
        Screens.dialog((ProfileActivity) profile, ShowProfileOptionsFragment.class).findViewById(R.id.tvUseCamera).performClick();
        // Unlike the earlier empty answers, this one goes to the profile screen, so that screen
        // has to handle the camera result itself.
        Screens.answerCamera(profile, new Intent());
        assertNotEquals(fromGallery, preferences.getProfilePicPath());
        assertTrue(new File(preferences.getProfilePicPath()).length() > 0);

        profile.findViewById(R.id.profileImageRoaster).performClick();
        // Tapping the profile image opens a popup, which is dismissed so it does not linger into
        // the rotation step.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.dismiss();

        // A rotation while the options sheet is up: the screen comes back, without the sheet.
        profile.findViewById(R.id.fab_changeimage).performClick();
        ProfileActivity turned = (ProfileActivity) Screens.recreate();
        // After recreation, no ShowProfileOptionsFragment may remain among the fragments of the
        // new activity.
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShowProfileOptionsFragment));
    }
}
