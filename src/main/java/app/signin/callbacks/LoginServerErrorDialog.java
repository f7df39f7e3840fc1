package app.signin.callbacks;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;

/**
 * Runnable for a LoginTask server failure. When run, it passes the server-error body text and "Ok"
 * to DialogUtils.showAlert.
 */
public class LoginServerErrorDialog implements Runnable {
    public final SignInActivity.LoginTask parentTask;

    public LoginServerErrorDialog(SignInActivity.LoginTask parentTask)
    {
        this.parentTask = parentTask;
    }

    public void run()
    {
        String body = this.parentTask.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(parentTask.activity, body, "Ok");
    }
}
