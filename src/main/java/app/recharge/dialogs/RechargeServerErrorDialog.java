package app.recharge.dialogs;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity.CouponRedeemTask;

/**
 * Runnable for a CouponRedeemTask server failure. It passes the server error body and "Ok" to
 * DialogUtils.showAlert with the task's activity.
 */
public class RechargeServerErrorDialog implements Runnable {
    public final CouponRedeemTask errorHandler;

    public RechargeServerErrorDialog(CouponRedeemTask couponRedeemTask) {
        errorHandler = couponRedeemTask;
    }

    @Override
    public void run() {
        // Strings are looked up when run() executes, so errorHandler.activity must be set then.
        String errorBody = errorHandler.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Ok");
    }
}
