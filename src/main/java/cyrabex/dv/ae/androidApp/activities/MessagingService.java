/*
 * Receives Firebase Cloud Messaging callbacks and turns the notification part of each incoming
 * message into a system notification that opens MainTabsActivity. For each message,
 * onMessageReceived first makes sure the channel exists on Android 8.0 and later. It then reads
 * the title and body and passes them to showNotification, which builds and posts the notification.
 * The notificationManager field is shared: showNotification assigns it on every post, and
 * setupChannels fetches it only when it is still null.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import cyrabex.dv.ae.androidApp.R;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Cached system NotificationManager; showNotification overwrites it each time, setupChannels
     * fills it if still null.
     */
    NotificationManager notificationManager;
    /**
     * The same id creates the channel and tags every notification; on Android 8.0+ a notification
     * posted to a channel id that was never created is not shown.
     */
    static String ADMIN_CHANNEL_ID = "ADMIN_CHANNEL_ID";
    private static final int NOTIFICATION_ID = 234;

    public MessagingService() {
    }

    @Override
    public void onNewToken(String pToken) {
        // The refreshed token is only passed to the superclass; nothing here stores or sends it.
        super.onNewToken(pToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage pMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; recreating an existing channel with the same id does not
            // reset its user-changed settings, so repeating it is harmless.
            setupChannels();
        }
        //get the notification info; a message with a data payload alone has none to show
        if (pMessage.getNotification() == null) {
            return;
        }
        String notificationTitle = pMessage.getNotification().getTitle();
        String notificationBody = pMessage.getNotification().getBody();

        showNotification(notificationTitle, notificationBody);
    }

    public void showNotification(String pTitle, String pBody) {
        // Random id in 0..59999, so consecutive notifications normally stack instead of replacing
        // each other; two equal draws would replace the earlier one.
        int id = new Random().nextInt(60000);
        Intent intent = new Intent();
        intent = new Intent(this, MainTabsActivity.class);
        intent.putExtra("msg", "pickup");
        // If MainTabsActivity is already in the task, activities above it are cleared instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id as request code gives each listed notification its own PendingIntent,
        // flagged to fire once. Targeting Android 12 and later requires a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8.0+ the channel decides the sound and this setting is ignored; it only
        // matters on older versions.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once the user taps it and the PendingIntent fires.
        Notification notification = new NotificationCompat.Builder(
                this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.weshipbahrainlogo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.weshipbahrainlogo))// large icon
                .setContentTitle(pTitle) // title
                .setContentText(pBody) // name / desc
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true).build();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    /**
     * Setup the notification channels for Android O
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        // These literal strings are what the user sees for the channel in system settings.
        CharSequence adminChannelName = "notifications_admin_channel_name";
        String adminChannelDescription = "notifications_admin_channel_description";

        NotificationChannel adminChannel;
        // Default importance plays a sound but does not pop up as a heads-up notification.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
