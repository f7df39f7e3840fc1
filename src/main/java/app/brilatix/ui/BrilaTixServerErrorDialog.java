/*
 * A Runnable that shows the server error text as an "Okay" alert on the RepeatListTask's activity.
 * The activity is looked up at run time.
 */
package app.brilatix.ui;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.brilatix.BrilaTixActivity.RepeatListTask;

public class BrilaTixServerErrorDialog implements Runnable {

    public final RepeatListTask task;

    public BrilaTixServerErrorDialog(RepeatListTask repeatListTask) {
        task = repeatListTask;
    }

    @Override
    public void run() {
        String errorBody = task.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(task.activity, errorBody, "Okay");
    }

}
