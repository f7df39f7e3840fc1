/*
 * Shows a recharge's number, provider and amounts, and offers two ways to pay. Pay from card sends
 * rechargeParams in PaymentSubmitTask. A tapped payment mode opens PaymentGatewayListActivity with
 * a PaymentDetails built here and the same recharge extras. The payment modes reload on every
 * onResume through PaymentModeLoadTask. Each background task posts its result through handler to
 * the main thread, and the status decides between a message, going back, or signing out.
 */
package com.tortetor.recharge;

import android.app.Activity;
import android.content.Context;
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
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.data.model.OperatorInfo;
import app.data.model.PaymentDetails;
import app.data.model.RechargeRequest;
import app.data.model.ResultStatus;
import app.data.model.TopUpRequest;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.recharge.dialogs.PaymentNetworkErrorDialog;
import app.recharge.dialogs.PaymentServerErrorDialog;
import app.response.ResponseParser;
import app.ui.dialog.DialogUtils;
import app.util.AppConfig;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment options for a recharge, opened by RechargeActivity and the repeat list with
 * "RECHARGE_INFO" and "RECHARGE_PAYMENT_DATA": shows what is paid, pays it from the card, or
 * opens the gateways of a tapped payment mode. The card balance shows in the header.
 */
public class PaymentOptionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created on the main thread in onCreate, so the runnables and dialogs posted from the tasks
	 * run there.
	 */
	public Handler handler;
	public HomeHeader headerController;

	/**
	 * Both extras are required, since onCreate, onItemClick and rechargeParams dereference them
	 * without checks.
	 */
	public RechargeRequest rechargeInfo;
	public TopUpRequest paymentData;

	public ArrayList<OperatorInfo> paymentModes;
	public PaymentListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_option);

		JRIApplication appState = (JRIApplication) this.getApplicationContext();
		appState.trackScreen(PaymentOptionActivity.class.getSimpleName());

		ActivityRegistry.activities.addElement(this);

		handler = new Handler();
		headerController = new HomeHeader(this, findViewById(R.id.viewHeader), 11);

		rechargeInfo = (RechargeRequest) getIntent().getSerializableExtra("RECHARGE_INFO");
		paymentData = (TopUpRequest) getIntent().getSerializableExtra("RECHARGE_PAYMENT_DATA");

		((TextView) findViewById(R.id.txtMobileNumber)).setText(rechargeInfo.mobileNumber);
		((TextView) findViewById(R.id.txtServiceProvider)).setText(rechargeInfo.providerName);
		// The symbol plus one space, shared by the three amount labels below.
		String rupee = getString(R.string.RupeesSymbol) + " ";
		((TextView) findViewById(R.id.txtRechargeAmount)).setText(rupee + format(paymentData.rechargeAmount));
		((TextView) findViewById(R.id.txtDiscount)).setText(rupee + format(paymentData.discountAmount));
		((TextView) findViewById(R.id.txtPayableAmount)).setText(rupee + format(paymentData.payableAmount));

		findViewById(R.id.btnPayFromCard).setOnClickListener(this);

		ListView modeList = (ListView) findViewById(R.id.lstPaymentMode);
		// Starts empty and is filled on the main thread by handleModesResponse; the adapter holds
		// this same list.
		paymentModes = new ArrayList<OperatorInfo>();
		adapter = new PaymentListAdapter(this, R.layout.layout_paymentmode_item, paymentModes);
		modeList.setAdapter(adapter);
		modeList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance in the header reloads on every return, e.g. after a payment.
		headerController.refreshAll();
		// Runs on every resume, so the mode list loads on first open and again after returning
		// from the gateway screen.
		new PaymentModeLoadTask().execute("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPayFromCard) {
			new PaymentSubmitTask().execute("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Carries the tapped mode and the formatted payable amount, so the gateway screen shows
		// and sends the same string that appears here.
		PaymentDetails paymentDetails = new PaymentDetails();
		paymentDetails.paymentMode = paymentModes.get(position);
		// The operator id; adding money sends "0" instead.
		paymentDetails.serviceProviderId = rechargeInfo.providerId;
		paymentDetails.amount = format(paymentData.payableAmount);

		Intent intent = new Intent(this, PaymentGatewayListActivity.class);
		intent.putExtra("PAYMENT_DETAILS", paymentDetails);
		intent.putExtra("RECHARGE_INFO", rechargeInfo);
		intent.putExtra("RECHARGE_PAYMENT_DATA", paymentData);
		startActivity(intent);
	}

	public static String format(double amount) {
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device language. For
		// example, 100 gives "100.00" and 9.999 rounds to "10.00".
		return String.format(Locale.ENGLISH, "%.2f", amount);
	}

	/**
	 * The recharge as the server takes it, for a card payment and for a gateway payment alike.
	 */
	public static HashMap<String, String> rechargeParams(Context context, RechargeRequest rechargeInfo, TopUpRequest paymentData) {
		SharedPreferences store = context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ctrlCustomerId", store.getString("customerId", ""));
		param.put("ctrlToken", store.getString("uniqueId", ""));
		param.put("ctrlMobileDTHId", rechargeInfo.mobileDthId);
		param.put("ctrlMobileDTHNo", rechargeInfo.mobileNumber);
		param.put("ctrlServiceProviderId", rechargeInfo.providerId);
		param.put("ctrlServiceId", rechargeInfo.serviceId);
		param.put("ctrlRechargeAmount", format(paymentData.rechargeAmount));
		param.put("ctrlDiscountAmount", format(paymentData.discountAmount));
		param.put("ctrlPayableAmount", format(paymentData.payableAmount));
		// The two discount flags go as "Y" or "N"; for example, a birthday discount with no coupon
		// sends Y and N.
		param.put("ctrlIsBirthDayDiscount", paymentData.isBirthDayDiscount ? "Y" : "N");
		param.put("ctrlIsCouponDiscount", paymentData.isCouponDiscount ? "Y" : "N");
		param.put("ctrlCouponCode", paymentData.couponCode);
		param.put("ctrlRechargeType", paymentData.rechargeType);
		return param;
	}

	/**
	 * Pays the recharge from the card.
	 */
	public class PaymentSubmitTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(PaymentOptionActivity.this);
		// Read by the error dialogs posted from doInBackground.
		public final PaymentOptionActivity activity = PaymentOptionActivity.this;

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			// A transport failure shows the network error dialog, a 200 with message OK is parsed,
			// and any other code shows the server error dialog. A 200 with another message shows
			// nothing.
			try {
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.sendPost(AppConfig.getPayFromCardUrl(),
						rechargeParams(PaymentOptionActivity.this, rechargeInfo, paymentData));

				if (httpRequest.failed) {
					handler.post(new PaymentNetworkErrorDialog(this));
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleSubmitResponse(httpRequest.getResponseText());
					}
				} else {
					handler.post(new PaymentServerErrorDialog(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs on the background thread. Approved: the message, the header's balance reloads, and
	 * Okay goes back. Refused (e.g. too little on the card): the message only.
	 */
	public final void handleSubmitResponse(String responseText) {
		try {
			JSONObject dataSet = new JSONObject(responseText).getJSONObject("NewDataSet");
			final ResultStatus status = new ResponseParser().parseStatus(dataSet);

			Runnable action;
			// A status that is not pending is taken as an ended session, so Okay signs out.
			if (!status.isPending()) {
				action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(PaymentOptionActivity.this, status.message, "Okay",
								new CustomAlertDialog.AlertActionListener() {
									@Override
									public void onConfirm() {
										DialogUtils.logout(PaymentOptionActivity.this);
									}
								});
					}
				};
			} else if (status.isApproved()) {
				action = new Runnable() {
					@Override
					public void run() {
						// The header balance reloads before the message, so the lower balance is
						// already showing while the user reads it.
						headerController.refreshAll();
						DialogUtils.showAlert(PaymentOptionActivity.this, status.message, "Okay",
								new CustomAlertDialog.AlertActionListener() {
									@Override
									public void onConfirm() {
										// Closes this screen and returns to the one that opened
										// it.
										finish();
									}
								});
					}
				};
			} else {
				action = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(PaymentOptionActivity.this, status.message, "Okay");
					}
				};
			}
			// Only one runnable is posted whichever case was chosen, so exactly one alert appears.
			handler.post(action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the payment modes for the operator.
	 */
	public class PaymentModeLoadTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(PaymentOptionActivity.this);

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest httpRequest = new HttpRequest();
				HashMap<String, String> param = new HashMap<String, String>();
				// Only the provider id is sent; this request carries no customer id or token.
				param.put("ctrlServiceProviderId", rechargeInfo.providerId);
				httpRequest.sendPost(AppConfig.getPaymentModesUrl(), param);

				// Only the two error branches set this. The 200 branch returns first, so at most
				// one alert is posted. A 200 with a message other than OK shows nothing.
				final int message;
				if (httpRequest.failed) {
					message = R.string.network_error_body_txt;
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleModesResponse(httpRequest.getResponseText());
					}
					return null;
				} else {
					message = R.string.server_error_body_txt;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(PaymentOptionActivity.this, getString(message), "Ok");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs on the background thread and checks only approval, not whether the status is pending.
	 * An approved reply is parsed into paymentModes on the main thread, because the adapter reads
	 * that list while drawing.
	 */
	public final void handleModesResponse(String responseText) {
		try {
			final JSONObject dataSet = new JSONObject(responseText).getJSONObject("NewDataSet");
			final ResultStatus status = new ResponseParser().parseStatus(dataSet);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (status.isApproved()) {
						new ResponseParser().parsePaymentModes(false, paymentModes, dataSet);
						adapter.notifyDataSetChanged();
					} else {
						DialogUtils.showAlert(PaymentOptionActivity.this, status.message, "Okay");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Takes the destroyed screen out of the registry it joined in onCreate.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
