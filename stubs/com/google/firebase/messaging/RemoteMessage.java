// Stand-in for Firebase's push message (RemoteMessage), which can't be had here. The message is a
// Bundle: "from" is the sender, "notification.body" the notification payload's text (absent for a
// data-only message), and every other String entry is the data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /** The message as delivered. */
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender. */
    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data entries. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("notification."))
                data.put(key, (String) value);
        }
        return data;
    }

    /** Null when the message carries no notification payload. */
    public Notification getNotification() {
        String body = bundle.getString("notification.body");
        // Null without a body, unlike the library, which also gives a notification that has only a
        // title.
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The notification's body text. */
        public String getBody() {
            return body;
        }
    }
}
