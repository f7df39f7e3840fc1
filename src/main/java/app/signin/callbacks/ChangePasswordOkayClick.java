package app.signin.callbacks;

import app.ui.dialog.DialogUtils;
import app.data.model.ResultStatus;

import com.tortetor.signin.ChangePasswordActivity;

/**
 * Runnable for a change-password result. When run, it passes the response's message and an "Okay"
 * label to DialogUtils.showAlert.
 */
public class ChangePasswordOkayClick implements Runnable{
	public final ChangePasswordActivity activity;
	public final ResultStatus response;

	public ChangePasswordOkayClick(ChangePasswordActivity activity,ResultStatus response)
	{
		this.activity = activity;
		this.response = response;
	}

	public void run()
	{
		DialogUtils.showAlert(activity,  response.message, "Okay");
	}
}
