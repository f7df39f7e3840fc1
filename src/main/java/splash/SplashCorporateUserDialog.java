/*
 * Shows the corporate-user resource text in an Ok alert on the splash activity this runnable was
 * built with.
 */
package splash;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.homescreen.SplashActivity;

/**
 * Runnable for a corporate account at auto-login: shows the corporate-user text with an "Ok"
 * button.
 */
public class SplashCorporateUserDialog implements Runnable {
    public final SplashActivity activity;

    public SplashCorporateUserDialog(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // This one holds the activity itself rather than a task, so it needs no task to run.
        DialogUtils.showAlert(activity, activity.getResources().getString(R.string.corporate_user_txt), "Ok");
    }
}
