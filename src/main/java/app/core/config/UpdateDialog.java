/*
 * Builds an AlertDialog from the release notes and the force flag, and sends each way of closing
 * it to the one callback. The callback gets true after the store page is opened, and false for
 * Later or a cancel. In forced mode the dialog cannot be cancelled and has no Later button, and
 * Update also finishes the activity. openStorePage tries the store app's market URI first and
 * falls back to the web store address.
 */
package app.core.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Prompt shown when a newer app version exists. A forced update offers only "Update" and cannot
 * be dismissed: it opens the store page and closes the screen, so the user can't go on. An
 * optional update also offers "Later"; either way the callback gets the choice.
 */
public class UpdateDialog {

    public interface Callback {
        void onResult(boolean result);
    }

    public final Activity activity;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public void showUpdate(String releaseNotes, final boolean force, final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("New version available")
                .setMessage(releaseNotes)
                .setCancelable(!force)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage();
                        // The callback runs before activity.finish, so its code still sees a live
                        // activity. A null callback throws here, and the same happens for Later
                        // and cancel.
                        callback.onResult(true);
                        if (force) {
                            activity.finish();
                        }
                    }
                });
        // The cancel listener is added only when the dialog is cancellable, because a forced
        // dialog can never be cancelled.
        if (!force) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(false);
                }
            });
            // A back press or an outside touch reports the same false as Later. A button click
            // dismisses the dialog rather than cancelling it, so each close reports only once.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callback.onResult(false);
                }
            });
        }
        builder.show();
    }

    /** Opens this app's page in the store app, or in the browser when no store app is there. */
    public void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This runs only when no app handles the market URI. If no browser handles the web
            // address either, nothing opens and no error reaches the caller.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser: nothing to open
            }
        }
    }
}
