/*
 * Shows the server-error body, looked up through the task's activity, in an alert whose single
 * button reads Ok; no confirm listener is passed.
 */
package forgetpassword;

import app.ui.dialog.DialogUtils;

import com.tortetor.forgetpassword.ForgetPasswordActivity;
import com.tortetor.homescreen.R;

/**
 * Runnable for a ForgotPasswordTask server error: shows the server-error text with an "Ok"
 * button.
 */
public class ForgetPasswordServerErrorDialog implements Runnable {
    public final ForgetPasswordActivity.ForgotPasswordTask parentTask;

    public ForgetPasswordServerErrorDialog(ForgetPasswordActivity.ForgotPasswordTask parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        // The string is resolved when run is called, not at construction, so the task's activity
        // must still be set by then.
        String body = parentTask.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(parentTask.activity, body, "Ok");
    }
}
