// Stand-in for Firebase's push message (RemoteMessage), which can't be had here. The message is a
// Bundle: "from" is the sender, "notification.body" the notification payload's text (absent for a
// data-only message), and every other String entry is the data map.
package c.c.b.h;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class c_2 {

    /** The message as delivered. */
    public final Bundle b;

    public c_2(Bundle bundle) {
        this.b = bundle;
    }

    /** getData(): the data entries. */
    public Map<String, String> b() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("notification."))
                data.put(key, (String) value);
        }
        return data;
    }

    /** getNotification(): null when the message carries no notification payload. */
    public Notification c() {
        String body = b.getString("notification.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        /** The notification's body text. */
        public final String a;

        Notification(String body) {
            this.a = body;
        }
    }
}
