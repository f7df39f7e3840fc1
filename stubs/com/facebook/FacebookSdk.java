// Stand-in for the Facebook SDK's set-up (FacebookSdk); the sign-in service can't be had here, and
// its stand-in needs no set-up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /** Nothing to set up. */
    public static void sdkInitialize(Context context) {
    }
}
