// Stand-in for the Facebook SDK's callback manager (CallbackManagerImpl); the sign-in service can't be
// had here. It maps an activity request code to the callback that takes that request's result.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A public callbacks map and no onActivityResult, unlike the SDK's class.
 */
public class CallbackManagerImpl implements CallbackManager {

    /** Takes the result of one request. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** Callbacks by request code (filled by LoginManager when a login callback is registered). */
    public final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    /** The app-wide callback for a request code: the stand-in registers none app-wide. */
    public static Callback getStaticCallback(int requestCode) {
        return null;
    }
}
