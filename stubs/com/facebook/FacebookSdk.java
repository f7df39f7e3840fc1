// Stand-in for the Facebook SDK's set-up (FacebookSdk); the sign-in service can't be had here, and
// its stand-in needs no set-up.
package c.b;

import android.content.Context;

public class o {

    /** sdkInitialize(context): nothing to set up. */
    public static void b(Context context) {
    }
}
