/*
 * Shows the network-error text over the version-check task's activity and finishes that activity
 * once the user confirms.
 */
package splash;

import app.ui.dialog.DialogUtils;
import app.home.menu.CustomAlertDialog;

import com.tortetor.homescreen.R;
import com.tortetor.homescreen.SplashActivity;

/**
 * Runnable for a version-check network failure: shows the network-error text; "Ok" ends the
 * splash screen.
 */
public class SplashNetworkErrorFinishDialog implements Runnable {
    public final SplashActivity.VersionCheckTask task;

    public SplashNetworkErrorFinishDialog(SplashActivity.VersionCheckTask task) {
        this.task = task;
    }

    public void run() {
        String body = task.activity.getResources().getString(R.string.network_error_body_txt);
        // Unlike the login-task variant, this call passes a listener, and its onConfirm finishes
        // the activity, so the splash screen does not go on after a failed version check.
        DialogUtils.showAlert(task.activity, body, "Ok", new CustomAlertDialog.AlertActionListener() {
            public void onConfirm() {
                task.activity.finish();
            }
        });
    }
}
