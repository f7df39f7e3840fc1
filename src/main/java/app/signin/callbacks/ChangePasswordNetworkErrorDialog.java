package app.signin.callbacks;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.signin.ChangePasswordActivity;

/**
 * Runnable for a change-password network failure. When run, it passes the network-error body text
 * and an "Ok" label to DialogUtils.showAlert.
 */
public class ChangePasswordNetworkErrorDialog implements Runnable{
	public final ChangePasswordActivity.ChangePasswordTask parentDialog;

	public ChangePasswordNetworkErrorDialog(ChangePasswordActivity.ChangePasswordTask parentDialog)
	{
		this.parentDialog = parentDialog;
	}
	
	public void run()
	{
		String body = this.parentDialog.activity.getResources().getString(R.string.network_error_body_txt);
		DialogUtils.showAlert(parentDialog.activity, body, "Ok");
	}
}
