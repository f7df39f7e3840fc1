/*
 * A Runnable that shows the generic server-error alert when InsertCustomerTask gets a failing
 * reply. The constructor only stores the task, and nothing else happens until run(). run() must
 * execute on the UI thread because showAlert builds and shows a dialog. The button only closes the
 * alert, and no retry is offered.
 */
package app.registration.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.registration.RegistrationActivity.InsertCustomerTask;

/**
 * Runnable for an InsertCustomerTask server failure. It passes the server error body and "Ok" to
 * DialogUtils.showAlert, using the task's activity.
 */
public class RegistrationInsertServerErrorDialog implements Runnable {
    public final InsertCustomerTask errorHandler;

    public RegistrationInsertServerErrorDialog(InsertCustomerTask insertCustomerTask) {
        errorHandler = insertCustomerTask;
    }

    @Override
    public void run() {
        // Strings are resolved at run time through errorHandler.activity, which must be set then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.server_error_body_txt) ;
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
