/*
 * Shows the server-error string resource in a single "Ok" alert on the activity held by an
 * AddMoneyActivity.BalanceLoadTask. As a Runnable, it can be posted from background work to a
 * Handler, so the alert is built on that handler's thread.
 */
package app.alerts;

import app.ui.dialog.DialogUtils;

import com.tortetor.addmoney.AddMoneyActivity;
import com.tortetor.homescreen.R;

public class AddMoneyServerErrorAlert implements Runnable {

    public final AddMoneyActivity.BalanceLoadTask owner;

    public AddMoneyServerErrorAlert(AddMoneyActivity.BalanceLoadTask task) {
        owner = task;
    }

    @Override public void run() {
        String text = owner.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(owner.activity, text, "Ok");
    }
}
