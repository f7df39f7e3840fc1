package app.recharge.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity.PaymentSubmitTask;

/**
 * Runnable for a PaymentSubmitTask server failure. It passes the server error body and "Ok" to
 * DialogUtils.showAlert, using the task's activity.
 */
public class PaymentServerErrorDialog implements Runnable {
    public final PaymentSubmitTask errorHandler;

    public PaymentServerErrorDialog(PaymentSubmitTask paymentSubmitTask) {

        errorHandler = paymentSubmitTask;
    }

    @Override
    public void run() {
        // Resources are resolved through the task's activity only when run() executes, so that
        // activity must be set then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
