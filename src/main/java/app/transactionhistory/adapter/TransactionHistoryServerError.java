/*
 * A Runnable that shows the server-error alert when the transaction history fails to load. The
 * constructor only stores the task, and the activity and its string are read in run().
 * owner.activity must therefore be set and usable then, and run() belongs on the UI thread.
 */
package app.transactionhistory.adapter;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.transactionhistory.TransactionHistoryActivity;

/**
 * Runnable for a history-load server failure. When run, it passes the server-error body text and
 * "Ok" to DialogUtils.showAlert.
 */
public class TransactionHistoryServerError implements Runnable{
	public final TransactionHistoryActivity.LoadHistoryTask adapterHolder;
	
	public TransactionHistoryServerError(TransactionHistoryActivity.LoadHistoryTask adapterHolder)
	{
		this.adapterHolder = adapterHolder;
	}
	
	public void run()
	{
		String body = this.adapterHolder.activity.getResources().getString(R.string.server_error_body_txt);
		DialogUtils.showAlert(this.adapterHolder.activity, body, "Ok");
	}
}
