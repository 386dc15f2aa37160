/*
 * Checks live tracking and push notifications. Whether TrackerService starts depends on the
 * location permission and the GPS provider state set before login. A second pair of tests feeds
 * Firebase messages to MessagingService and sends the resulting notifications' pending intents.
 * The last test starts the main screen with no driver data, as a fresh process would. Each test
 * resets the backend first, and the application and LocationManager obtained in setup are reused
 * for the shadow checks.
 */
package cyrabex.dv.ae.androidApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import cyrabex.dv.ae.androidApp.Backend;
import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.Screens;
import cyrabex.dv.ae.androidApp.tracking.TrackerService;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

/**
 * Live tracking runs while the main screen is up, once location permission is granted and GPS is
 * on; otherwise the main screen asks for them. A push message becomes a notification that opens
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TrackingAndPushJobTest {

    /**
     * The test application, used for permissions, the started activity and service queues, and
     * system services.
     */
    private Application app;
    /**
     * The shadow of this manager enables GPS and counts the registered update listeners.
     */
    private LocationManager locations;

    @Before
    public void backend() throws Exception {
        Backend.fresh();
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void trackingRunsWithPermissionAndGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Screens.startLoggedIn("ahmed", "ahmed123");
        // Login must start the tracker, and the queued intent is the one handed to the service
        // below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackerService.class.getName(), started.getComponent().getClassName());

        ServiceController<TrackerService> tracker = Robolectric.buildService(TrackerService.class, started).create().startCommand(0, 1);
        // Starting the service must register one GPS listener, and destroying it must remove it
        // again.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        tracker.destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void gpsOffAsksToEnableIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainTabsActivity main = (MainTabsActivity) Screens.startLoggedIn("ahmed", "ahmed123");
        // With GPS off, no service is started, and a snackbar asks for it instead.
        assertNull(shadowOf(app).getNextStartedService());
        TextView message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("GPS is required for live tracking", message.getText().toString());
    }

    @Test
    public void pushMessageNotifiesAndOpensTheMainScreen() throws Exception {
        // The login is only stored and the app launched, so the service runs alongside a started
        // app.
        Screens.storeLogin("ahmed", "ahmed123");
        Screens.launch();
        Bundle data = new Bundle();
        // These gcm.n keys give the message a notification title and body, in the format Firebase
        // messages use.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New pickup");
        data.putString("gcm.n.body", "Gulf Perfumes has a pickup for you");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // A message with a data payload alone shows nothing.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("type", "pickup");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // The same message again adds a second notification, so two are listed in total.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications from three messages confirm that the data-only message added none.
        assertEquals(2, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New pickup", shadowOf(notification).getContentTitle().toString());
        assertEquals("Gulf Perfumes has a pickup for you", shadowOf(notification).getContentText().toString());

        // Each of the two listed notifications opens the main screen when tapped.
        notification.contentIntent.send();
        // The msg extra on the opened intent carries the value pickup, and the intent must start
        // MainTabsActivity.
        Intent opened = opened();
        assertEquals("pickup", opened.getStringExtra("msg"));
        assertTrue(Screens.start(opened) instanceof MainTabsActivity);
        shadowOf(notifications).getAllNotifications().get(1).contentIntent.send();
        // The second notification must open an intent with the same extra.
        assertEquals("pickup", opened().getStringExtra("msg"));
    }

    @Test
    public void notificationTappedInANewProcessGoesThroughTheStart() {
        Screens.startLoggedIn("ahmed", "ahmed123");
        // The app's process ended since: a new one holds no driver yet, only the stored login.
        DataConstants.driverDataModel = null;
        // The tapped intent goes straight to the main screen, which must hand over to
        // PostLoginActivity first.
        Activity tapped = Screens.start(new Intent(app, MainTabsActivity.class).putExtra("msg", "pickup"));
        Activity start = Screens.next(tapped, 5000);
        assertTrue(start instanceof PostLoginActivity);
        // The long wait lets the start screen load the driver again from the stored login before
        // returning to the main screen.
        assertTrue(Screens.next(start, 30000) instanceof MainTabsActivity);
    }

    /**
     * Skips queued activity starts until one targets MainTabsActivity, and returns null once the
     * queue runs out.
     */
    private Intent opened() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !MainTabsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }
}
