/*
 * Alerts the home screen's user with the server-error resource text and an Ok button, through the
 * activity held by the provider-load task.
 */
package home;

import app.ui.dialog.DialogUtils;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.R;

/**
 * Runnable for a provider-load reply other than 200 on the home screen: shows the server-error
 * text with an "Ok" button.
 */
public class HomeServerErrorDialog implements Runnable {
	public final HomeActivity.ProviderLoadTask task;

	public HomeServerErrorDialog(HomeActivity.ProviderLoadTask task) {
		this.task = task;
	}

	public void run() {
		// The resources and the alert's owner both come from the same task.activity.
		String body = task.activity.getResources().getString(R.string.server_error_body_txt);
		DialogUtils.showAlert(task.activity, body, "Ok");
	}
}
