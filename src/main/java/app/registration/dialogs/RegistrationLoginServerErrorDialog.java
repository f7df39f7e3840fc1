/*
 * A Runnable that shows the generic server-error alert when LoginTask gets a failing reply. The
 * constructor only stores the task, and nothing else happens until run(). run() must execute on
 * the UI thread because showAlert builds a dialog. The button only closes the alert, and no retry
 * is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.LoginTask;

/**
 * Runnable for a LoginTask server failure. It passes the task's activity, the server error body
 * and "Ok" to DialogUtils.showAlert.
 */
public class RegistrationLoginServerErrorDialog implements Runnable {
    public final LoginTask errorHandler;

    public RegistrationLoginServerErrorDialog(LoginTask loginTask) {
        errorHandler = loginTask;
    }

    @Override
    public void run() {
        // Resources are read only at run time through errorHandler.activity, so it must be set
        // then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
