package app.signin.callbacks;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;

/**
 * Runnable for a LoginTask network failure. When run, it passes the network-error body text and an
 * "Ok" label to DialogUtils.showAlert.
 */
public class LoginNetworkErrorDialog implements Runnable {
    public final SignInActivity.LoginTask parentTask;

    public LoginNetworkErrorDialog(SignInActivity.LoginTask parentTask)
    {
        this.parentTask = parentTask;
    }

    public void run()
    {
        String body = this.parentTask.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(parentTask.activity, body, "Ok");
    }
}
