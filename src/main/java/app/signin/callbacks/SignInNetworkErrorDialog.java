package app.signin.callbacks;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;

/**
 * Runnable for a CheckEmailTask network failure. When run, it passes the network-error body text
 * and "Ok" to DialogUtils.showAlert.
 */
public class SignInNetworkErrorDialog implements Runnable{
	public final SignInActivity.CheckEmailTask parentTask;

	public SignInNetworkErrorDialog(SignInActivity.CheckEmailTask parentTask)
	{
		this.parentTask = parentTask;
	}
	
	public void run()
	{
		String body = this.parentTask.activity.getResources().getString(R.string.network_error_body_txt);
		DialogUtils.showAlert(parentTask.activity, body, "Ok");
	}
}
