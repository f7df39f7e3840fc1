package app.registration.dialogs;

import app.ui.dialog.DialogUtils;
import app.data.model.ResultStatus;

import com.tortetor.registration.RegistrationActivity;

/**
 * Runnable that passes the ResultStatus message, unchanged, to DialogUtils.showAlert with the registration activity
 * and an "Okay" label.
 */
public class RegistrationOkDialog implements Runnable {
    public final RegistrationActivity activity;
    public final ResultStatus response;

    public  RegistrationOkDialog(RegistrationActivity activity, ResultStatus response) {
        this.activity = activity;
        this.response=response;
    }

    @Override
    public void run() {
        // response must be non-null here, since its message is read directly.
        DialogUtils.showAlert(this.activity, response.message, "Okay");
    }
}
