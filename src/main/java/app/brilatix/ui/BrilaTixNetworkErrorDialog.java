/*
 * A Runnable that shows the network error text as an "Okay" alert on the RepeatListTask's
 * activity. The activity is read when run executes, not when the Runnable is built.
 */
package app.brilatix.ui;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.brilatix.BrilaTixActivity.RepeatListTask;

public class BrilaTixNetworkErrorDialog implements Runnable {

    public final RepeatListTask task;

    public BrilaTixNetworkErrorDialog(RepeatListTask repeatListTask) {
        task = repeatListTask;
    }

    @Override
    public void run() {
        String errorBody = task.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(task.activity, errorBody, "Okay");
    }
}
