/*
 * A Runnable that shows the generic server-error alert when LoadMenuTask gets a failing reply. The
 * constructor only stores the task, and nothing else happens until run(). run() must execute on
 * the UI thread because showAlert builds a dialog. The button only closes the alert, and no retry
 * is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.LoadMenuTask;

/**
 * Runnable for a LoadMenuTask server failure. It passes the task's activity, the server error body
 * and "Ok" to DialogUtils.showAlert.
 */
public class RegistrationStatesServerErrorDialog implements Runnable {
    public final LoadMenuTask errorHandler;

    public  RegistrationStatesServerErrorDialog(LoadMenuTask loadMenuTask) {
        errorHandler = loadMenuTask;
    }

    @Override
    public void run() {
        // Resources are looked up at run time through errorHandler.activity, which must be set
        // then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
