/*
 * Alerts the home screen's user that the provider load could not connect, using the network-error
 * resource text and an Ok button.
 */
package home;

import app.ui.dialog.DialogUtils;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.R;

/**
 * Runnable for a provider-load network failure on the home screen: shows the network-error text
 * with an "Ok" button.
 */
public class HomeNetworkErrorDialog implements Runnable {
	public final HomeActivity.ProviderLoadTask task;

	public HomeNetworkErrorDialog(HomeActivity.ProviderLoadTask task) {
		this.task = task;
	}

	public void run() {
		// Resolved through the task's activity when run is called, not when the dialog is built.
		String body = task.activity.getResources().getString(R.string.network_error_body_txt);
		DialogUtils.showAlert(task.activity, body, "Ok");
	}
}
