/*
 * A Runnable that shows the server-error alert for a failed card top-up. The activity and its
 * string are read from the task only in run(), so owner.activity must be set and still usable when
 * the Runnable executes. Because showAlert builds a dialog, run() belongs on the UI thread.
 */
package app.payment;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivity;

/**
 * Holds the card top-up task to reach its activity at run time. Passes the server-error body text
 * and "Ok" to DialogUtils.showAlert.
 */
public class CardTopupServerError implements Runnable {

    public final PaymentGatewayListActivity.InitiateCardTopupTask owner;

    @Override
    public void run()
    {
        Activity activity =  owner.activity;
        String message = owner.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(activity, message, "Ok");
    }

    public CardTopupServerError(PaymentGatewayListActivity.InitiateCardTopupTask task)
    {
        this.owner = task;
    }
}
