/*
 * A Runnable that shows the generic network-error alert when LoginTask cannot reach the server.
 * The constructor only stores the task, and nothing else happens until run(). run() must execute
 * on the UI thread because showAlert builds a dialog. The button only closes the alert, and no
 * retry is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.LoginTask;

/**
 * Runnable for a LoginTask network failure. run() passes the task's activity, the network error
 * body and "Ok" to DialogUtils.showAlert.
 */
public class RegistrationLoginNetworkErrorDialog implements Runnable {
    public final LoginTask errorHandler;

    public RegistrationLoginNetworkErrorDialog(LoginTask loginTask) {
        errorHandler = loginTask;
    }

    @Override
    public void run() {
        // Strings come from errorHandler.activity when run() executes, so the activity must be set
        // then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
