// Stand-in for the Facebook SDK's Graph reply (GraphResponse); the sign-in service can't be had here.
package com.facebook;

import org.json.JSONObject;

/**
 * A String error, unlike the SDK's FacebookRequestError.
 */
public class GraphResponse {

    /** The reply's object, null on an error. */
    public final JSONObject object;
    /** The error message, null on success. */
    public final String error;

    public GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }
}
