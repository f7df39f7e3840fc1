// Stand-in for the Firebase messaging singleton (FirebaseMessaging), which can't be had here: topic
// subscriptions are kept as a set in the app's SharedPreferences "firebase_stub". The callers pass no
// Context, so the application is taken from android.app.ActivityThread.currentApplication() by
// reflection (acceptable in a stand-in).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        // made anew for the current application each time: the state lives in its preferences
        try {
            return new FirebaseMessaging((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public synchronized void subscribeToTopic(String topic) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_stub", Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<String>(prefs.getStringSet("topics", new HashSet<String>()));
        // Any name is kept, unlike the library, which rejects one outside its topic pattern.
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).commit();
    }
}
