package app.transactionhistory.adapter;

import c.c.a.a.d.t.x;

import com.tortetor.homescreen.R;
import com.tortetor.transactionhistory.TransactionHistoryActivity;

/**
 * Runnable for a history-load network failure. When run, it passes the network-error body text and
 * "Ok" to x.a.
 */
public class TransactionServiceErrorClick implements Runnable{
	public final TransactionHistoryActivity.LoadHistoryTask adapterHolder;
	
	public TransactionServiceErrorClick(TransactionHistoryActivity.LoadHistoryTask adapterHolder)
	{
		this.adapterHolder = adapterHolder;
	}
	
	public void run()
	{
		String header = this.adapterHolder.activity.getResources().getString(R.string.network_error_header_txt);
		String body = this.adapterHolder.activity.getResources().getString(R.string.network_error_body_txt);
		x.a(this.adapterHolder.activity, body, "Ok");
	}
}
