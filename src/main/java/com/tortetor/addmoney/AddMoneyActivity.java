/*
 * Lets the user enter an amount to add to their card and forwards it to
 * AddMoneyPaymentListActivity, while showing the stored card number and a balance fetched from the
 * server. Each onResume starts a fresh BalanceLoadTask. The task posts the customer id and token
 * on a background thread, turns the reply into a balance string with parseBalance, and writes it
 * to the screen in onPostExecute. Alerts raised during background work are posted through the
 * Handler made in onCreate on the main thread, so they run on the UI thread. The activity is in
 * ActivityRegistry.addMoneyScreens from onCreate until onDestroy.
 */
package com.tortetor.addmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.alerts.AddMoneyNetworkErrorAlert;
import app.alerts.AddMoneyServerErrorAlert;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.data.model.AppPreferences;
import app.data.model.ResultStatus;
import app.response.ResponseParser;
import app.core.common.ActivityRegistry;
import app.util.AppConfig;
import app.core.common.LoadingDialog;
import app.ui.dialog.DialogUtils;
import app.text.EditTextUtils;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends Activity implements View.OnClickListener {
	
	public AppPreferences session;
	public Handler handler;
	
	public HomeHeader headerBar;
	
	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addmoney);
		
		// Application Setup
        JRIApplication appState = (JRIApplication) this.getApplicationContext();
        appState.trackScreen(AddMoneyActivity.class.getSimpleName());
       
        // Add to activity stack
        ActivityRegistry.addMoneyScreens.addElement(this);
        
		// INITIALIZATION
		handler = new Handler();
		// The same AppPreferences instance supplies the card number here and the customer id and
		// token to the background task through getSession.
		session = new AppPreferences(this);
		
		// Setup Header
		View headerView = findViewById(R.id.viewHeader);
		headerBar = new HomeHeader(this, headerView, 10);
		((Button)findViewById(R.id.btnProceedToPay)).setOnClickListener(this);
		((TextView)findViewById(R.id.txtCardNumber)).setText(session.getCardNo());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnProceedToPay) {
			String amount = EditTextUtils.getText(((EditText)findViewById(R.id.edtAmount)));
			// Only an empty string is rejected. Any other text, including "0", is passed on
			// unchanged as the "AmountToAdd" string extra.
			if (amount.length() > 0) {
				Intent intent = new Intent(this, AddMoneyPaymentListActivity.class);
				intent.putExtra("AmountToAdd", amount);
				startActivityForResult(intent, 0);
			} else {
				DialogUtils.showAlert(this, "Please enter amount.", "Okay");
			}
		}
	}
	
	/*
	 * Loads the card balance in the background.
	 */
	public class BalanceLoadTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog;
		/**
		 * The balance starts empty and stays empty unless the request succeeds and the status is
		 * approved, so onPostExecute then shows a blank balance.
		 */
		public String balance = "";
		// Read by the error alerts posted from doInBackground.
		public final AddMoneyActivity activity = AddMoneyActivity.this;

		/**
		 * The dialog is made with the activity as its context when the task is constructed in
		 * onResume, on the main thread.
		 */
		public BalanceLoadTask() {
			progressDialog = new LoadingDialog(AddMoneyActivity.this);
		}

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest httpRequest = new HttpRequest();
				String url = AppConfig.getBalanceUrl();
				String customerId = AddMoneyActivity.getSession(AddMoneyActivity.this).getCustomerId();
				String uniqueId = AddMoneyActivity.getSession(AddMoneyActivity.this).getUniqueId();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("ctrlCustomerId", customerId);
				param.put("ctrlToken", uniqueId);
				
				// sendPost blocks this background thread. The failed flag, the responseCode and
				// the response text are read only after it returns.
				httpRequest.sendPost(url, param);

				Runnable action;
				// There are three outcomes. A transport failure shows the network alert, HTTP 200
				// with the message "OK" is parsed, and any other code shows the server alert. A
				// 200 with a different message leaves the balance empty and raises no alert.
				if (httpRequest.failed) {

					action = new AddMoneyNetworkErrorAlert(this);
					AddMoneyActivity.getHandler(AddMoneyActivity.this).post(action);

				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {

					if (httpRequest.getResponseMessage().equals("OK")) {
						balance = parseBalance(httpRequest.getResponseText());
					}

				} else {

					action = new AddMoneyServerErrorAlert(this);
					AddMoneyActivity.getHandler(AddMoneyActivity.this).post(action);

				}

			} catch (Exception e) {
				// Any exception is only printed. onPostExecute still runs and shows whatever
				// balance holds, normally "".
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();

			// This runs on the UI thread after doInBackground and always sets the rupee symbol,
			// even when the balance is empty.
			TextView view = (TextView)findViewById(R.id.txtRupee);
			view.setText(getString(R.string.RupeesSymbol));
			view = (TextView)findViewById(R.id.txtCardBalance);
			view.setText(balance);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		headerBar.loadNotificationCount();
		
		// A new task is created on every resume because an AsyncTask instance can execute only
		// once. The balance is refreshed each time the screen returns to the foreground.
		new BalanceLoadTask().execute("");
	}
	
	/**
	 * Called on the background thread, so every alert goes through handler.post. If
	 * status.isPending() is false, the method posts an alert whose confirm logs the user out and
	 * returns "". If it is pending and approved, it returns the OutputId value. If it is pending
	 * but not approved, it posts the status message and returns "". Malformed JSON is printed and
	 * also yields "".
	 */
	public final String parseBalance(String responseText) {
		String returnValue = "";
		try {
			ResponseParser parser = new ResponseParser();
			JSONObject info = new JSONObject(responseText);
			final JSONObject statusInfo = info.getJSONObject("NewDataSet");
			final ResultStatus status = parser.parseStatus(statusInfo);

			if (!status.isPending()) {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyActivity.this, status.message, "Okay",
								new CustomAlertDialog.AlertActionListener() {
									@Override
									public void onConfirm() {
										DialogUtils.logout(AddMoneyActivity.this);
									}
								});
					}
				};
				handler.post(action);
				return returnValue;
			}

			if (status.isApproved()) {
				// OutputId will act as available balance.
				returnValue = parser.getReturnOutputId(statusInfo);
			} else {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(AddMoneyActivity.this, status.message, "Okay");
					}
				};
				handler.post(action);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Static accessors used by the inner task to reach the activity's handler and session.
	 */
	public static Handler getHandler(AddMoneyActivity activity) {
		return activity.handler;
	}

	public static AppPreferences getSession(AddMoneyActivity activity) {
		return activity.session;
	}

	@Override
	public void onDestroy() {
		ActivityRegistry.addMoneyScreens.removeElement(this);
		super.onDestroy();
	}
}
