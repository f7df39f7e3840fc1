/*
 * Posted by NotificationListTask when the request fails. run shows the network-error string in an
 * "Okay" alert on the activity it reaches through the task's header.
 */
package app.home.menu;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;

public class NotificationNetworkErrorAlert implements Runnable {

    public final HomeHeader.NotificationListTask task;

    public NotificationNetworkErrorAlert(HomeHeader.NotificationListTask task) {
        this.task = task;
    }

    @Override public void run() {
        String text = task.header.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(task.header.activity, text, "Okay");
    }
}
