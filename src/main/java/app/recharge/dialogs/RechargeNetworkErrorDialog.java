package app.recharge.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity.CouponRedeemTask;

/**
 * Runnable for a CouponRedeemTask network failure. run() passes the task's activity, the network
 * error body and "Ok" to DialogUtils.showAlert.
 */
public class RechargeNetworkErrorDialog implements Runnable {
    public final CouponRedeemTask errorHandler;

    public RechargeNetworkErrorDialog(CouponRedeemTask couponRedeemTask) {
        errorHandler = couponRedeemTask;
    }

    @Override
    public void run() {
        // Strings come from errorHandler.activity at run time, so the activity must still be set
        // then.
        String errorBody=errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
