// Stand-in for the Facebook SDK's Graph request (GraphRequest); the sign-in service can't be had
// here. Only the "me" request exists: it answers with the name and e-mail of the account that the
// token was issued to, while that account is still signed in.
package c.b;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class s {

    /** Takes the reply object of a request (GraphJSONObjectCallback.onCompleted). */
    public interface g {
        void a(JSONObject object, v response);
    }

    private final a accessToken;
    private final g callback;

    private s(a accessToken, g callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static s newMeRequest(a accessToken, g callback) {
        return new s(accessToken, callback);
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                v response;
                if (accessToken == null || accessToken != a.current) {
                    response = new v(null, "Invalid access token");
                } else {
                    try {
                        JSONObject me = new JSONObject();
                        me.put("name", accessToken.name);
                        // an e-mail that the account does not share is left out
                        me.put("email", accessToken.email.length() > 0 ? accessToken.email : null);
                        response = new v(me, null);
                    } catch (JSONException e) {
                        response = new v(null, e.getMessage());
                    }
                }
                callback.a(response.object, response);
            }
        });
    }
}
