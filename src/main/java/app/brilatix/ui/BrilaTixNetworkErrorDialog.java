package app.brilatix.ui;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.brilatix.BrilaTixActivity.RepeatListTask;

public class BrilaTixNetworkErrorDialog implements Runnable {

    public final RepeatListTask errorHandler;

    public BrilaTixNetworkErrorDialog(RepeatListTask repeatListTask) {
        errorHandler = repeatListTask;
    }

    @Override
    public void run() {
        String errorBody = errorHandler.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(errorHandler.activity, errorBody, "Okay");
    }
}
