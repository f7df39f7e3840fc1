/*
 * Turns incoming Firebase messages into a system notification that opens PushAlertActivity.
 * onMessageReceived logs the sender and any payloads. Only when a message carries both a
 * notification payload and a data payload with an "AppMessage" entry does it pass that text to
 * showNotification. showNotification writes the text to the "jri_app_store" preferences under
 * "fcm_message", where PushAlertActivity reads and clears it. It then posts a notification whose
 * tap starts that activity.
 */
package com.tortetor.pushnotificationmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortetor.homescreen.R;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * The channel is created with this id on Android 8 and later, and the notification is built
	 * with it too, so the two must stay identical or the notification is not shown.
	 */
	private static final String CHANNEL_ID = "push_messages";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		System.out.println("====================MyFirebaseMessagingService = " + "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			System.out.println(
					"====================MyFirebaseMessagingService = " + "Message data payload: " + remoteMessage.getData());

		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			System.out.println(
					"====================MyFirebaseMessagingService = " + "Message Notification Body: " + remoteMessage.getNotification().getBody());
			if(remoteMessage.getData().size() > 0){
				Map<String, String> dataMessage = remoteMessage.getData();
				// Wraps the data map as JSON, so a missing "AppMessage" key raises JSONException;
				// the catch below only logs it, and no notification is shown.
				JSONObject rawObject = new JSONObject(dataMessage);

                try {
                    String message = rawObject.getString("AppMessage");
                    showNotification(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}
	}

	public final void showNotification(String messageBody){
		// The message text travels through preferences rather than an intent extra; the intent
		// only names the activity to start.
		Intent intent = new Intent(this, PushAlertActivity.class);
        SharedPreferences preferences = this.getSharedPreferences("jri_app_store", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
		editor.putString("fcm_message", messageBody);
		editor.commit();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the tap fire once. An explicit mutability flag such as FLAG_IMMUTABLE
        // is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android 8 and later show a notification only in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(this.getApplication().getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // With the fixed id 0, each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
}
