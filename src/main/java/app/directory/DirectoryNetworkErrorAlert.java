/*
 * Runnable that shows a one-button alert with the network error text. The directory load task's
 * activity supplies both the string resources and the alert's context.
 */
package app.directory;

import app.ui.dialog.DialogUtils;

import com.tortetor.directory.DirectoryActivity;
import com.tortetor.homescreen.R;

public class DirectoryNetworkErrorAlert implements Runnable {
    /**
     * Read only when run, so it uses the task's activity as it stands at that time.
     */
    public final DirectoryActivity.DirectoryLoadTask owner;

    public DirectoryNetworkErrorAlert(DirectoryActivity.DirectoryLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body = owner.activity.getResources().getString(R.string.network_error_body_txt);
        String btnText = "Ok";

        DialogUtils.showAlert(owner.activity, body, btnText);
    }
}
