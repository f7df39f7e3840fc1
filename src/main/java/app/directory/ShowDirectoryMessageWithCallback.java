/*
 * Runnable that shows the result's message in a one-button alert on the adapter's context. When
 * the user confirms, it calls DialogUtils.logout.
 */
package app.directory;

import app.ui.dialog.DialogUtils;
import app.data.model.ResultStatus;
import app.home.menu.CustomAlertDialog;

public class ShowDirectoryMessageWithCallback implements Runnable {
    public final DirectoryAdapter host;
    /**
     * Only its message is used, and it is read when the Runnable runs.
     */
    public final ResultStatus info;

    public ShowDirectoryMessageWithCallback(DirectoryAdapter host, ResultStatus info) {
        this.host = host;
        this.info = info;
    }

    @Override
    public void run() {
        // Like ShowDirectoryMessage, but onConfirm then calls DialogUtils.logout with the
        // adapter's context.
        DialogUtils.showAlert(host.context, info.message, "Okay", new CustomAlertDialog.AlertActionListener() {
            @Override
            public void onConfirm() {
                // host.context is read at confirm time, not when the Runnable was created.
                DialogUtils.logout(host.context);
            }
        });
    }

}
