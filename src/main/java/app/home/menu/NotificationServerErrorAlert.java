/*
 * Posted by NotificationListTask when the reply code isn't 200. run shows the server-error string
 * in an "Okay" alert on the activity it reaches through the task's header.
 */
package app.home.menu;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;

public class NotificationServerErrorAlert implements Runnable {

    public final HomeHeader.NotificationListTask task;

    public NotificationServerErrorAlert(HomeHeader.NotificationListTask task) {
        this.task = task;
    }

    @Override public void run() {
        String text = this.task.header.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(this.task.header.activity, text, "Okay");
    }
}
