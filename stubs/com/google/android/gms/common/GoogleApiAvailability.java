// Stand-in for Google Play services' availability check (GoogleApiAvailability), which can't be
// had here. This device has Play services, so every check answers SUCCESS (0).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Present, so SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        // minVersion is ignored, unlike the library.
        return 0;
    }

    /** The error dialog for a code other than SUCCESS: says that Play services are unavailable. */
    public Dialog getErrorDialog(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        // requestCode is ignored and no fix is offered, unlike the library's dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + code + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
