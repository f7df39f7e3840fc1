/*
 * A Runnable that shows the generic network-error alert when LoadMenuTask cannot reach the server.
 * The constructor only stores the task, and nothing else happens until run(). run() must execute
 * on the UI thread because showAlert builds a dialog. The button only closes the alert, and no
 * retry is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.LoadMenuTask;

/**
 * Runnable for a LoadMenuTask network failure. run() passes the task's activity, the network error
 * body and "Ok" to DialogUtils.showAlert.
 */
public class RegistrationStatesNetworkErrorDialog implements Runnable {
    public final LoadMenuTask errorHandler;

    public RegistrationStatesNetworkErrorDialog(LoadMenuTask loadMenuTask) {
        errorHandler = loadMenuTask;
    }

    @Override
    public void run() {
        // Strings are resolved when run() executes, so errorHandler.activity must still be set
        // then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
