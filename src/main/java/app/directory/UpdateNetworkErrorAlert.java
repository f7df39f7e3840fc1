/*
 * A Runnable that shows the network-error alert for a failed directory service update. The context
 * is read through owner.host only in run(), so the host must still hold a usable context then. The
 * constructor only stores the task.
 */
package app.directory;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;

/**
 * Network error alert for a failed service update. Text and context come from the adapter that
 * owns the task.
 */
public class UpdateNetworkErrorAlert implements Runnable {
    public final DirectoryAdapter.UpdateServiceTask owner;

    public UpdateNetworkErrorAlert(DirectoryAdapter.UpdateServiceTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body = owner.host.context.getResources().getString(R.string.network_error_body_txt);
        String btnText = "Ok";

        DialogUtils.showAlert(owner.host.context, body, btnText);
    }
}
