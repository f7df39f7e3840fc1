/*
 * A Runnable that shows the network-error alert for a failed directory delete. It reaches the
 * context through owner.host only when run() executes, so the host must still hold a usable
 * context then. The constructor only stores the task.
 */
package app.directory;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;

/**
 * Network error alert for a failed delete. Text and context come from the adapter that owns the
 * delete task.
 */
public class DeleteNetworkErrorAlert implements Runnable {
    public final DirectoryAdapter.DeleteServiceTask owner;

    public DeleteNetworkErrorAlert(DirectoryAdapter.DeleteServiceTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body = owner.host.context.getResources().getString(R.string.network_error_body_txt);
        String btnText = "Ok";

        DialogUtils.showAlert(owner.host.context, body, btnText);
    }
}
