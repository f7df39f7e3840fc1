package app.payment;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivity;

/**
 * Holds the bank list task to reach its activity at run time. Passes the network-error body text
 * and "Ok" to DialogUtils.showAlert.
 */
public class GatewayListNetworkError implements Runnable {

    public final PaymentGatewayListActivity.BankListTask owner;

    @Override
    public void run()
    {
        Activity activity = owner.activity;
        String message = owner.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(activity, message, "Ok");
    }

    public GatewayListNetworkError(PaymentGatewayListActivity.BankListTask task)
    {
        this.owner = task;
    }
}
