/*
 * Shows the server-error text in an Ok alert on the login task's activity, passing no confirm
 * listener, unlike the version-check variant.
 */
package splash;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.homescreen.SplashActivity;

/**
 * Runnable for an auto-login server error: shows the server-error text with an "Ok" button.
 */
public class SplashServerErrorOkDialog implements Runnable {
    public final SplashActivity.LoginTask task;

    public SplashServerErrorOkDialog(SplashActivity.LoginTask task) {
        this.task = task;
    }

    public void run() {
        // The string is resolved when run is called, not at construction.
        String body = task.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(task.activity, body, "Ok");
    }
}
