// Stand-in for Firebase Instance ID, which can't be had here: the push token is made once per
// install (a random UUID) and kept in the app's SharedPreferences "firebase_stub". The callers
// pass no Context, so the application is taken from android.app.ActivityThread.currentApplication()
// by reflection (acceptable in a stand-in).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // made anew for the current application each time: the state lives in its preferences
        return new FirebaseInstanceId(currentApplication());
    }

    /** The install's token, made on first use; a new token is announced to the app's token service. */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_stub", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // Made on the device, unlike the library's token, which Firebase's servers issue.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            try {
                context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // not allowed from the background: the token is still kept and returned
                e.printStackTrace();
            }
        }
        // Never null here, unlike the library's getToken, which can give null before a token has
        // been fetched.
        return token;
    }

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
