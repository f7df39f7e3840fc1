// Stand-in for the Facebook SDK's Graph request (GraphRequest); the sign-in service can't be had
// here. Only the "me" request exists: it answers with the name and e-mail of the account that the
// token was issued to, while that account is still signed in.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    /** Takes the reply object of a request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /**
     * Unlike the SDK, whose me reply holds id and name unless other fields are asked for, this
     * reply holds name and email and never an id.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                if (accessToken == null || accessToken != AccessToken.current) {
                    response = new GraphResponse(null, "Invalid access token");
                } else {
                    try {
                        JSONObject me = new JSONObject();
                        me.put("name", accessToken.name);
                        // an e-mail that the account does not share is left out
                        me.put("email", accessToken.email.length() > 0 ? accessToken.email : null);
                        response = new GraphResponse(me, null);
                    } catch (JSONException e) {
                        response = new GraphResponse(null, e.getMessage());
                    }
                }
                callback.onCompleted(response.object, response);
            }
        });
    }
}
