/*
 * Shows the prepaid card's number, its balance and its deposit history. On every resume,
 * CardLoadTask gets the balance through the header and posts the session's customer id and token
 * to fetch deposits. handleDeposits then replaces the adapter's list on the main thread or shows
 * the status message. The balance is written in onPostExecute, after the loading dialog closes.
 */
package com.tortetor.syroza;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.data.model.AppPreferences;
import app.data.model.Deposit;
import app.data.model.ResultStatus;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import app.ui.dialog.DialogUtils;
import app.util.AppConfig;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prepaid card screen, opened from side menu row 2: the card number, its balance and its
 * deposits.
 */
public class SyroZaActivity extends Activity {

	public Handler handler;
	public HomeHeader headerBar;
	/**
	 * Supplies the card number shown here and the customer id and token sent with the deposits
	 * request.
	 */
	public AppPreferences session;

	/**
	 * The list DepositAdapter shows. It is only replaced on the main thread.
	 */
	public ArrayList<Deposit> deposits = new ArrayList<Deposit>();
	public DepositAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_syroza);

		JRIApplication appState = (JRIApplication) this.getApplicationContext();
		appState.trackScreen(SyroZaActivity.class.getSimpleName());

		ActivityRegistry.activities.addElement(this);

		handler = new Handler();
		session = new AppPreferences(this);
		headerBar = new HomeHeader(this, findViewById(R.id.viewHeader), 2);

		((TextView) findViewById(R.id.txtCardNumber)).setText(session.getCardNo());
		adapter = new DepositAdapter(this, deposits);
		((ListView) findViewById(R.id.lstDeposits)).setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		headerBar.loadNotificationCount();
		// Balance and deposits reload on every return to the screen, not only on first open.
		new CardLoadTask().execute("");
	}

	/**
	 * Loads the balance (as the header does) and the deposits.
	 */
	public class CardLoadTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(SyroZaActivity.this);
		/**
		 * Written on the background thread and read in onPostExecute. It stays empty if the task's
		 * thread never reaches the balance call.
		 */
		public String balance = "";

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			// The header's own balance call is made on this background thread before the deposits
			// request, so the screen shows the same figure as the header.
			balance = headerBar.getBalance();
			try {
				HttpRequest httpRequest = new HttpRequest();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("ctrlCustomerId", session.getCustomerId());
				param.put("ctrlToken", session.getUniqueId());
				httpRequest.sendPost(AppConfig.getDepositsUrl(), param);

				// Only the two error branches set this. The 200 branch returns first, and a 200
				// whose message is not OK shows nothing.
				final int message;
				if (httpRequest.failed) {
					message = R.string.network_error_body_txt;
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleDeposits(httpRequest.getResponseText());
					}
					return null;
				} else {
					message = R.string.server_error_body_txt;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(SyroZaActivity.this, getString(message), "Ok");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the main thread after both requests, so the balance label updates even when
			// the deposits request failed.
			progressDialog.dismiss();
			((TextView) findViewById(R.id.txtRupee)).setText(getString(R.string.RupeesSymbol));
			((TextView) findViewById(R.id.txtCardBalance)).setText(balance);
		}
	}

	/**
	 * Runs on the background thread; the list changes on the main thread.
	 */
	public final void handleDeposits(String responseText) {
		try {
			final JSONObject dataSet = new JSONObject(responseText).getJSONObject("NewDataSet");
			final ResultStatus status = new ResponseParser().parseStatus(dataSet);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A status that is not pending is taken as an ended session and signs out on
					// Okay. An approved one replaces the rows, and anything else shows the message
					// only.
					if (!status.isPending()) {
						DialogUtils.showAlert(SyroZaActivity.this, status.message, "Okay",
								new CustomAlertDialog.AlertActionListener() {
									@Override
									public void onConfirm() {
										DialogUtils.logout(SyroZaActivity.this);
									}
								});
					} else if (status.isApproved()) {
						// Clearing before adding keeps each reload from stacking the same deposits
						// twice.
						deposits.clear();
						deposits.addAll(new ResponseParser().parseDeposits(dataSet));
						adapter.notifyDataSetChanged();
					} else {
						DialogUtils.showAlert(SyroZaActivity.this, status.message, "Okay");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One row per deposit: date, amount, order number, status and a refund message if any.
	 */
	public static class DepositAdapter extends ArrayAdapter<Deposit> {

		public DepositAdapter(Context context, ArrayList<Deposit> items) {
			super(context, R.layout.layout_deposit_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and every field below is set again so that no value from
			// an earlier deposit stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_deposit_item, parent, false);
			}
			Deposit deposit = getItem(position);
			((TextView) convertView.findViewById(R.id.txtDate)).setText(deposit.date);
			((TextView) convertView.findViewById(R.id.txtAmount))
					.setText(getContext().getString(R.string.RupeesSymbol) + " " + deposit.depositAmount);
			((TextView) convertView.findViewById(R.id.txtOrderNo)).setText("Order No: " + deposit.orderNo);
			((TextView) convertView.findViewById(R.id.txtStatus)).setText(deposit.status);
			TextView refund = (TextView) convertView.findViewById(R.id.txtRefund);
			refund.setText(deposit.refundMessage);
			// Visibility is set both ways, so a recycled row that once showed a refund hides it
			// for a deposit whose refundMessage is null.
			refund.setVisibility(deposit.refundMessage == null ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Takes the destroyed screen out of the registry it joined in onCreate.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
