/*
 * Runnable that shows a one-button alert with the server error text. The add-to-directory task's
 * activity supplies both the string resources and the alert's context.
 */
package app.directory;

import app.ui.dialog.DialogUtils;

import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.homescreen.R;

public class AddItemsServerErrorAlert implements Runnable {
    /**
     * Read only when run, so it uses whatever activity the task holds at that moment.
     */
    public final DirectoryAddItemsActivity.AddToDirectoryTask owner;

    public AddItemsServerErrorAlert(DirectoryAddItemsActivity.AddToDirectoryTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body = owner.activity.getResources().getString(R.string.server_error_body_txt);
        String btnText = "Ok";

        DialogUtils.showAlert(owner.activity, body, btnText);
    }
}
