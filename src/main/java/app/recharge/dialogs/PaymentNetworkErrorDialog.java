package app.recharge.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity.PaymentSubmitTask;

/**
 * Runnable for a PaymentSubmitTask network failure. run() passes the task's activity, the network
 * error body and an "Ok" label to DialogUtils.showAlert.
 */
public class PaymentNetworkErrorDialog implements Runnable{
    public final PaymentSubmitTask errorHandler;

    public PaymentNetworkErrorDialog(PaymentSubmitTask paymentSubmitTask) {
        errorHandler = paymentSubmitTask;
    }

    @Override
    public void run() {
        // Strings are read when run() executes, not at construction, so errorHandler.activity must
        // still be set by then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
