/*
 * Shows the network-error string resource in a single "Ok" alert on the activity held by an
 * AddMoneyPaymentListActivity.PaymentModeLoadTask. It can be posted to a Handler so the alert is
 * built on that handler's thread.
 */
package app.alerts;

import app.ui.dialog.DialogUtils;

import com.tortetor.addmoney.AddMoneyPaymentListActivity;
import com.tortetor.homescreen.R;

public class PaymentListNetworkErrorAlert implements Runnable {

    public final AddMoneyPaymentListActivity.PaymentModeLoadTask owner;

    public PaymentListNetworkErrorAlert(AddMoneyPaymentListActivity.PaymentModeLoadTask task) {
        owner = task;
    }

    @Override public void run() {
        String text = owner.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(owner.activity, text, "Ok");
    }
}
