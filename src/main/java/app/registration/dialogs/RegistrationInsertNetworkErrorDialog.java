/*
 * A Runnable that shows the generic network-error alert when InsertCustomerTask cannot reach the
 * server. The constructor only stores the task, and nothing else happens until run(). run() must
 * execute on the UI thread because showAlert builds and shows a dialog. The button only closes the
 * alert, and no retry is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.InsertCustomerTask;

/**
 * Runnable for an InsertCustomerTask network failure. run() passes the task's activity, the
 * network error body and "Ok" to DialogUtils.showAlert.
 */
public class RegistrationInsertNetworkErrorDialog implements Runnable {
    public final InsertCustomerTask errorHandler;

    public RegistrationInsertNetworkErrorDialog(InsertCustomerTask insertCustomerTask) {
        errorHandler = insertCustomerTask;
    }

    @Override
    public void run() {
        // Resources are read from errorHandler.activity only when run() executes, so the activity
        // must still be set.
        String errorBody = errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity,errorBody, "Ok");
    }
}
