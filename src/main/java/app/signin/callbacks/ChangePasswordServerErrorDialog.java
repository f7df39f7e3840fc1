package app.signin.callbacks;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.signin.ChangePasswordActivity;

/**
 * Runnable for a change-password server failure. When run, it passes the server-error body text
 * and an "Ok" label to DialogUtils.showAlert.
 */
public class ChangePasswordServerErrorDialog implements Runnable{
	public final ChangePasswordActivity.ChangePasswordTask parentDialog;
	
	public ChangePasswordServerErrorDialog(ChangePasswordActivity.ChangePasswordTask parentDialog)
	{
		this.parentDialog = parentDialog;
	}
	
	public void run()
	{
		String body = this.parentDialog.activity.getResources().getString(R.string.server_error_body_txt);
		DialogUtils.showAlert(parentDialog.activity, body, "Ok");
	}
}
