/*
 * Shows the network-error body, looked up through the task's activity, in an alert whose single
 * button reads Ok; no confirm listener is passed.
 */
package forgetpassword;

import app.ui.dialog.DialogUtils;

import com.tortetor.forgetpassword.ForgetPasswordActivity;
import com.tortetor.homescreen.R;

/**
 * Runnable for a ForgotPasswordTask network failure: shows the network-error text with an "Ok"
 * button.
 */
public class ForgetPasswordNetworkErrorDialog implements Runnable {
    /**
     * Held only so run can reach the task's activity for both the string lookup and the alert.
     */
    public final ForgetPasswordActivity.ForgotPasswordTask parentTask;

    public ForgetPasswordNetworkErrorDialog(ForgetPasswordActivity.ForgotPasswordTask parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        String body = parentTask.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(parentTask.activity, body, "Ok");
    }
}
