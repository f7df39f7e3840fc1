// Stand-in for Google Play services' availability check (GoogleApiAvailability), which can't be
// had here. This device has Play services, so every check answers SUCCESS (0).
package c.c.a.a.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;

public class g {

    /** The one instance (getInstance). */
    public static final g d_3 = new g();

    /** isGooglePlayServicesAvailable(context, minVersion): present, so SUCCESS. */
    public int a(Context context, int minVersion) {
        return 0;
    }

    /** The error dialog for a code other than SUCCESS: says that Play services are unavailable. */
    public Dialog a(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + code + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
