/*
 * Shows the network-error text in an Ok alert on the login task's activity, passing no confirm
 * listener, unlike the version-check variant.
 */
package splash;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.homescreen.SplashActivity;

/**
 * Runnable for an auto-login network failure: shows the network-error text with an "Ok" button.
 */
public class SplashNetworkErrorOkDialog implements Runnable {
    public final SplashActivity.LoginTask task;

    public SplashNetworkErrorOkDialog(SplashActivity.LoginTask task) {
        this.task = task;
    }

    public void run() {
        // The text is resolved when run is called, through task.activity.
        String body = task.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(task.activity, body, "Ok");
    }
}
