package app.directory;

import app.ui.dialog.DialogUtils;
import app.data.model.ResultStatus;

/**
 * Holds the adapter and result so that info.message can reach DialogUtils.showAlert later, from a Runnable.
 */
public class ShowDirectoryMessage implements Runnable {
    public final DirectoryAdapter host;
    public final ResultStatus info;

    public ShowDirectoryMessage(DirectoryAdapter host, ResultStatus info) {
        this.host = host;
        this.info = info;
    }

    @Override
    public void run() {
        DialogUtils.showAlert(host.context, info.message, "Okay");
    }
}
