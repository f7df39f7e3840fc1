/*
 * Lists the payment modes for adding a given amount and passes the chosen mode, the amount and the
 * preferred payment entries to PaymentGatewayListActivity. Each onResume runs PaymentModeLoadTask.
 * On a background thread it first fetches preferred payments into preferredPayments, then requests
 * the payment modes. The mode list is filled on the main thread through the Handler, and the
 * adapter bound to paymentModes shows it. The order matters, because parsePaymentModes reads
 * preferredPayments.size() to decide whether the preferred entry applies. The activity sits in
 * ActivityRegistry.addMoneyScreens from onCreate until onDestroy.
 */
package com.tortetor.addmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.alerts.PaymentListAdapter;
import app.alerts.PaymentListNetworkErrorAlert;
import app.alerts.PaymentListServerErrorAlert;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.data.model.Beneficiary;
import app.data.model.OperatorInfo;
import app.data.model.PaymentDetails;
import app.data.model.ResultStatus;
import app.response.ResponseParser;
import app.core.common.ActivityRegistry;
import app.util.AppConfig;
import app.core.common.LoadingDialog;
import app.ui.dialog.DialogUtils;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyPaymentListActivity extends Activity implements AdapterView.OnItemClickListener {

	public PaymentListAdapter adapter;
	/**
	 * Filled on the background thread by parsePaymentGateways. It is read later by onItemClick and
	 * parsePaymentModes.
	 */
	public ArrayList<Beneficiary> preferredPayments;
	/**
	 * The adapter shows this same list. It is changed only inside a Runnable posted to the
	 * handler, so list updates and notifyDataSetChanged both happen on the UI thread.
	 */
	public ArrayList<OperatorInfo> paymentModes;

	public Handler handler;
	
	public HomeHeader headerBar;
	
	/**
	 * Nothing shown changes this value, so both requests send ctrlServiceProviderId as "0" and
	 * PaymentDetails carries "0".
	 */
	public String serviceProviderId = "0";
	public String amount = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addmoney_paymentlist);
		
		// Application Setup
        JRIApplication appState = (JRIApplication) this.getApplicationContext();
        appState.trackScreen(AddMoneyPaymentListActivity.class.getSimpleName());
       
        // Add to activity stack
        ActivityRegistry.addMoneyScreens.addElement(this);
        
		// INITIALIZATION
		handler = new Handler();
		preferredPayments = new ArrayList<Beneficiary>();
		
		// Setup Header
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new HomeHeader(this, headerView, 10);
		
		((TextView) findViewById(R.id.txtRupee)).setText(getString(R.string.RupeesSymbol));
		Intent intent = getIntent();
		// This is the amount string checked as non-empty by AddMoneyActivity before it started
		// this screen.
		amount = intent.getStringExtra("AmountToAdd");
		((TextView) findViewById(R.id.txtAmount)).setText(amount);
		
		ListView lstPaymentModeList = (ListView) findViewById(R.id.lstPaymentMode);
		lstPaymentModeList.setOnItemClickListener(this);

		paymentModes = new ArrayList<OperatorInfo>();
		adapter = new PaymentListAdapter(this, R.layout.layout_paymentmode_item, paymentModes);
		lstPaymentModeList.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		headerBar.loadNotificationCount();

		new PaymentModeLoadTask().execute("");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PaymentGatewayListActivity.class);

		// The mode name is checked only when preferred payments exist. With an empty preferred
		// list, even a row named "Preferred Payment" does not set IS_PREFERRED_PAYMENT.
		if (preferredPayments.size() > 0) {
			// Marks that the user picked the preferred payment entry.
			if (paymentModes.get(position).modeName.equalsIgnoreCase("Preferred Payment")) {
				intent.putExtra("IS_PREFERRED_PAYMENT", true);
			}
		}

		PaymentDetails paymentDetails = new PaymentDetails();
		// position indexes paymentModes directly, which relies on the adapter showing rows in the
		// same order as the list.
		paymentDetails.paymentMode = paymentModes.get(position);
		paymentDetails.serviceProviderId = serviceProviderId;
		paymentDetails.amount = amount;
		paymentDetails.isPreferred = false;

		intent.putExtra("PAYMENT_DETAILS", paymentDetails);
		// The ArrayList goes in as a Serializable extra, so every Beneficiary in it must be
		// serializable when the intent is bundled.
		intent.putExtra("PREFERRED_PAYMENT_LIST", preferredPayments);
		startActivity(intent);
	}

	public class PaymentModeLoadTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog;
		// Read by the error alerts posted from doInBackground.
		public final AddMoneyPaymentListActivity activity = AddMoneyPaymentListActivity.this;

		public PaymentModeLoadTask() {
			progressDialog = new LoadingDialog(AddMoneyPaymentListActivity.this);
		}

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			// Preferred payments are fetched synchronously before the modes request, so
			// preferredPayments is complete by the time parsePaymentModes reads its size.
			loadPreferredPayments(AddMoneyPaymentListActivity.this);
			try {
				HttpRequest httpRequest = new HttpRequest();
				String url = AppConfig.getPaymentModesUrl();
				String serviceProviderId = AddMoneyPaymentListActivity.this.serviceProviderId;
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("ctrlServiceProviderId", serviceProviderId);

				httpRequest.sendPost(url, param);

				Runnable action;
				// As in the balance task, a transport failure and a non-200 code post their alert
				// classes. A 200 whose message is not "OK" is ignored.
				if (httpRequest.failed) {
					action = new PaymentListNetworkErrorAlert(this);
					AddMoneyPaymentListActivity.getHandler(AddMoneyPaymentListActivity.this).post(action);

				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						parsePaymentModes(httpRequest.getResponseText());
					}

				} else {
					action = new PaymentListServerErrorAlert(this);
					AddMoneyPaymentListActivity.getHandler(AddMoneyPaymentListActivity.this).post(action);

				}// End of response code check.
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// The dialog is closed whatever the outcome. Any exception caught above only prints.
			progressDialog.dismiss();
		}
	}

	public static Handler getHandler(AddMoneyPaymentListActivity activity) {
		return activity.handler;
	}

	/**
	 * Static bridge that lets the inner task call the instance method.
	 */
	public static void loadPreferredPayments(AddMoneyPaymentListActivity activity) {
		activity.fetchPreferredPayments();
	}

	public final void fetchPreferredPayments() {
		try {
			HttpRequest httpRequest = new HttpRequest();
			// The customer id and token are read from the "jri_app_store" preferences. A missing
			// key sends an empty string.
			SharedPreferences store = getSharedPreferences("jri_app_store", MODE_PRIVATE);
			String url = "https://m.topup-portal.example" + "/appwrap/WebFunWAPPopulatePaymentGatewayForPreferredPayment.aspx";

			String customerId = store.getString("customerId", "");
			String uniqueId = store.getString("uniqueId", "");
			String serviceProviderId = this.serviceProviderId;
	
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("ctrlCustomerId", customerId);
			param.put("ctrlToken", uniqueId);
			param.put("ctrlServiceProviderId", serviceProviderId);
			
			httpRequest.sendPost(url, param);

			Runnable action;
			if (httpRequest.failed) {
				// Failures here are reported with string resources rather than the alert classes
				// the mode request uses.
				action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyPaymentListActivity.this, 
							    getResources().getString(R.string.network_error_body_txt), "Ok");
					}
				};
				handler.post(action);
			} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
				if (httpRequest.getResponseMessage().equals("OK")) {
					parsePreferredPayments(httpRequest.getResponseText());
				}

			} else {
				action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyPaymentListActivity.this, 
								getResources().getString(R.string.server_error_body_txt), "Ok");
					}
				};
				handler.post(action);
			}// End of response code check.
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the background thread. If resultStatus.isPending() is false, it posts a logout alert
	 * and stops. If pending and approved, parsePaymentGateways adds entries into
	 * preferredPayments. If not approved, it posts the status message. JSON errors are only
	 * printed.
	 */
	public final void parsePreferredPayments(String responseText) {
		try {
			ResponseParser responseParser = new ResponseParser();
			JSONObject response = new JSONObject(responseText);
			final JSONObject statusInfo = response.getJSONObject("NewDataSet");
			final ResultStatus resultStatus = responseParser.parseStatus(statusInfo);

			if (!resultStatus.isPending()) {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyPaymentListActivity.this, resultStatus.message, "Okay",
								new CustomAlertDialog.AlertActionListener() {
									@Override
									public void onConfirm() {
										DialogUtils.logout(AddMoneyPaymentListActivity.this);
									}
								});
					}
				};
				handler.post(action);
				return;
			}

			if (resultStatus.isApproved()) {

				responseParser.parsePaymentGateways(preferredPayments, statusInfo);

			} else {

				Runnable action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyPaymentListActivity.this, resultStatus.message, "Okay");
					}
				};
				handler.post(action);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void parsePaymentModes(String responseText) {
		try {
			final ResponseParser responseParser = new ResponseParser();
			JSONObject response = new JSONObject(responseText);
			final JSONObject statusInfo = response.getJSONObject("NewDataSet");
			final ResultStatus resultStatus = responseParser.parseStatus(statusInfo);

			if (resultStatus.isApproved()) {

				// The count is captured before posting, so the Runnable uses the value seen after
				// preferred payments were loaded.
				final boolean hadPreferred = preferredPayments.size() > 0;
				Runnable action = new Runnable() {
					@Override
					public void run() {
						// Parsing into paymentModes happens inside the posted Runnable, so the
						// adapter's list is only ever changed on the UI thread.
						responseParser.parsePaymentModes(hadPreferred, paymentModes, statusInfo);
						adapter.notifyDataSetChanged();
					}
				};
				handler.post(action);

			} else {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyPaymentListActivity.this, resultStatus.message, "Okay");
					}
				};
				handler.post(action);

			}// End of error check
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike parsePreferredPayments, a JSON failure here also shows the server error
			// alert, so the user learns the mode list could not be read.
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showAlert(AddMoneyPaymentListActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		ActivityRegistry.addMoneyScreens.removeElement(this);
		super.onDestroy();
	}
}
