/*
 * Checks how the push service handles a message that carries both a notification body and an
 * AppMessage. The message is stored in the "jri_app_store" preferences and posted as a
 * notification on a registered channel. Tapping the notification opens PushAlertActivity, which
 * shows the message and then clears the stored copy. A message missing either part is neither
 * stored nor posted. A message still stored when SignInActivity starts opens the alert on top of
 * it, and starting the token service must leave the stub's token in the same preferences.
 */
package com.tortetor.pushnotificationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** Push messages: kept, announced, shown once; and the push token kept when it is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Preferences read after each step to see what the services and screens kept.
     */
    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    /**
     * Each message gets a "from" extra, and a new service instance is created and started once
     * with it.
     */
    private static void deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message.putExtra("from", "promotions")).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageIsKeptAnnouncedAndShownOnce() {
        deliver(new Intent().putExtra("notification.body", "Offer").putExtra("AppMessage", "Double data this weekend"));

        assertEquals("Double data this weekend", store.getString("fcm_message", ""));
        // The notification is looked up by id 0 and must carry the message text and a channel that
        // exists.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Double data this weekend", shadowOf(notification).getContentText().toString());
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushAlertActivity.class.getName(), open.getComponent().getClassName());

        PushAlertActivity alert = AppDriver.launch(PushAlertActivity.class, open).current(PushAlertActivity.class);
        assertEquals("Double data this weekend", ((TextView) alert.findViewById(R.id.txtMessage)).getText().toString());
        // Read with a null default, so the check proves the key was overwritten with "" after
        // showing, not merely absent.
        assertEquals("", store.getString("fcm_message", null));
    }

    @Test
    public void onlyAMessageWithANotificationAndAppMessageIsAnnounced() {
        // One message lacks notification.body and the other lacks AppMessage, so neither may be
        // stored or announced.
        deliver(new Intent().putExtra("AppMessage", "Data only"));
        deliver(new Intent().putExtra("notification.body", "Offer").putExtra("Other", "x"));

        assertEquals(0, shadowOf(notifications()).size());
        assertEquals("", store.getString("fcm_message", ""));
    }

    @Test
    public void aKeptMessageOpensFromSignIn() {
        // commit() writes synchronously, so the message is in the store before the sign-in screen
        // starts.
        store.edit().putString("fcm_message", "Double data this weekend").commit();

        AppDriver app = AppDriver.launch(SignInActivity.class, null);

        app.current(PushAlertActivity.class);
        // Closing the alert returns to the sign-in screen beneath it.
        app.click(R.id.btnClose).current(SignInActivity.class);
    }

    @Test
    public void aRefreshedTokenIsKept() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        String token = RuntimeEnvironment.getApplication().getSharedPreferences("firebase_stub", Context.MODE_PRIVATE).getString("token", "");
        // The non-empty check keeps the equality below from passing with two empty strings.
        assertTrue(token.length() > 0);
        assertEquals(token, store.getString("push_registration_id", ""));
    }
}
