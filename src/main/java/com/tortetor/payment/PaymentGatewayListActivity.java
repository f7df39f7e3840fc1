/*
 * Lets the user pick a gateway for one payment mode and then starts the payment on the server.
 * onCreate reads the extras; without a preferred-payment list it fetches the mode's gateways in
 * BankListTask, and the reply is parsed on the main thread into the gateways list that the grid
 * and text adapters share. A tap records gatewayId and paymentModeId, and Pay runs
 * InitiateCardTopupTask when no RECHARGE_INFO came (adding money) or InitiateTransactionTask
 * otherwise. The background tasks never touch views: they post runnables through handler, and
 * statusAlert turns a refused or ended-session reply into a message.
 */
package com.tortetor.payment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.data.model.AccountDetails;
import app.data.model.Beneficiary;
import app.data.model.PaymentDetails;
import app.data.model.RechargeRequest;
import app.data.model.ResultStatus;
import app.data.model.TopUpRequest;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.payment.CardTopupNetworkError;
import app.payment.CardTopupServerError;
import app.payment.GatewayGridAdapter;
import app.payment.RechargePaymentNetworkError;
import app.payment.RechargePaymentServerError;
import app.payment.GatewayListNetworkError;
import app.payment.GatewayListServerError;
import app.payment.GatewayTextAdapter;
import app.payment.PreferredPaymentAdapter;
import app.response.ResponseParser;
import app.ui.dialog.DialogUtils;
import app.util.AppConfig;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway list for a chosen payment mode, opened by AddMoneyPaymentListActivity (adding money)
 * and PaymentOptionActivity (paying a recharge, with "RECHARGE_INFO" and
 * "RECHARGE_PAYMENT_DATA"). Shows the preferred payments or the mode's gateways (with logos in a
 * grid, else as a list); a tap chooses one and Pay starts the payment on the server, which stays
 * pending until the gateway reports it paid.
 */
public class PaymentGatewayListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate on the main thread, so every runnable the tasks post from their
	 * background threads runs on the main thread, where views and adapter lists may change.
	 */
	public Handler handler;
	public HomeHeader headerBar;

	public PaymentDetails paymentDetails;
	public RechargeRequest rechargeInfo;
	public TopUpRequest paymentData;
	public boolean isPreferredPayment;
	public ArrayList<Beneficiary> preferredPayments;
	/**
	 * One list backs both gridAdapter and textAdapter, so filling it once feeds whichever view is
	 * shown. It is only changed on the main thread.
	 */
	public ArrayList<AccountDetails> gateways = new ArrayList<AccountDetails>();

	public PreferredPaymentAdapter preferredAdapter;
	public GatewayGridAdapter gridAdapter;
	public GatewayTextAdapter textAdapter;

	/** The chosen gateway and its payment mode, null until a tap. */
	public String gatewayId;
	public String paymentModeId;

	/**
	 * The preferred-payment extra arrives as a raw Serializable and is cast to a typed list, which
	 * the compiler cannot check.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_gateway_list);

		JRIApplication appState = (JRIApplication) this.getApplicationContext();
		appState.trackScreen(PaymentGatewayListActivity.class.getSimpleName());

		handler = new Handler();
		headerBar = new HomeHeader(this, findViewById(R.id.viewHeader), 12);

		// This extra is required: the amount and mode labels below dereference it, so opening the
		// screen without it throws.
		paymentDetails = (PaymentDetails) getIntent().getSerializableExtra("PAYMENT_DETAILS");
		rechargeInfo = (RechargeRequest) getIntent().getSerializableExtra("RECHARGE_INFO");
		paymentData = (TopUpRequest) getIntent().getSerializableExtra("RECHARGE_PAYMENT_DATA");
		// Defaults to false, so a caller that sends no flag gets the gateway list fetched from the
		// server.
		isPreferredPayment = getIntent().getBooleanExtra("IS_PREFERRED_PAYMENT", false);
		preferredPayments = (ArrayList<Beneficiary>) getIntent().getSerializableExtra("PREFERRED_PAYMENT_LIST");

		// A top-up is finished with the other add-money screens once it has started.
		if (rechargeInfo == null) {
			ActivityRegistry.addMoneyScreens.addElement(this);
		} else {
			// A recharge payment joins the general registry instead, so finishing the add-money
			// screens never closes it.
			ActivityRegistry.activities.addElement(this);
		}

		((TextView) findViewById(R.id.txtRupee)).setText(getString(R.string.RupeesSymbol));
		((TextView) findViewById(R.id.txtAmount)).setText(paymentDetails.amount);
		((TextView) findViewById(R.id.txtPaymentMode)).setText(paymentDetails.paymentMode.modeName);

		ListView list = (ListView) findViewById(R.id.lstGateway);
		list.setOnItemClickListener(this);
		GridView grid = (GridView) findViewById(R.id.gridGateway);
		grid.setOnItemClickListener(this);
		// The grid adapter is built even in preferred mode, because onItemClick's gateway branch
		// and the response runnable both call it.
		gridAdapter = new GatewayGridAdapter(this);
		gridAdapter.items = gateways;
		grid.setAdapter(gridAdapter);
		findViewById(R.id.btnPay).setOnClickListener(this);

		if (isPreferredPayment) {
			// Preferred payments are already in the extras, so the list is shown at once and
			// nothing is fetched.
			preferredAdapter = new PreferredPaymentAdapter(this, R.layout.layout_preferred_item, preferredPayments);
			list.setAdapter(preferredAdapter);
			list.setVisibility(View.VISIBLE);
		} else {
			// The text list is attached but stays hidden here; the response runnable decides
			// whether it or the grid becomes visible.
			textAdapter = new GatewayTextAdapter(this, R.layout.layout_gateway_text_item, gateways);
			list.setAdapter(textAdapter);
			new BankListTask().execute("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		headerBar.loadNotificationCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isPreferredPayment) {
			for (int i = 0; i < preferredPayments.size(); i++) {
				preferredPayments.get(i).isVerified = i == position;
			}
			gatewayId = preferredPayments.get(position).paymentGatewayId;
			paymentModeId = preferredPayments.get(position).paymentModeId;
			// Redraws the rows so the new mark shows.
			preferredAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < gateways.size(); i++) {
				gateways.get(i).isLoggedIn = i == position;
			}
			gatewayId = gateways.get(position).paymentGatewayId;
			paymentModeId = gateways.get(position).paymentModeId;
			// The list (choice mode single) ticks its own row.
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Pay needs a gateway tap first. After that, the absence of RECHARGE_INFO is what
		// separates adding money from paying a recharge.
		if (v.getId() == R.id.btnPay) {
			if (gatewayId == null) {
				DialogUtils.showAlert(this, "Please select a payment option.", "Okay");
			} else if (rechargeInfo == null) {
				new InitiateCardTopupTask().execute("");
			} else {
				new InitiateTransactionTask().execute("");
			}
		}
	}

	/**
	 * Customer id and token from the app's private store. Either one is an empty string when it
	 * was never saved.
	 */
	public final HashMap<String, String> sessionParams() {
		SharedPreferences store = getSharedPreferences("jri_app_store", MODE_PRIVATE);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ctrlCustomerId", store.getString("customerId", ""));
		param.put("ctrlToken", store.getString("uniqueId", ""));
		return param;
	}

	/**
	 * Loads the gateways (or banks) of the payment mode.
	 */
	public class BankListTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(PaymentGatewayListActivity.this);
		// Read by the error runnables posted from doInBackground.
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;

		@Override
		public void onPreExecute() {
			// The loading dialog cannot be dismissed by the user, so the screen stays blocked
			// until onPostExecute runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			// Three outcomes: a transport failure posts the network error, a 200 with message OK
			// hands the body on, and any other code posts the server error. A 200 with another
			// message posts nothing, so only the loading dialog closes.
			try {
				HttpRequest httpRequest = new HttpRequest();
				HashMap<String, String> param = sessionParams();
				// The server is asked for the gateways of this mode for this service provider.
				param.put("ctrlPaymentModeId", paymentDetails.paymentMode.modeId);
				param.put("ctrlServiceProviderId", paymentDetails.serviceProviderId);
				httpRequest.sendPost(AppConfig.getPaymentGatewaysUrl(), param);

				if (httpRequest.failed) {
					handler.post(new GatewayListNetworkError(this));
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleGatewayResponse(httpRequest.getResponseText());
					}
				} else {
					handler.post(new GatewayListServerError(this));
				}
			} catch (Exception e) {
				// Any exception is swallowed here, and onPostExecute still runs and closes the
				// loading dialog.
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
	 * Runs on the background thread; the list changes on the main thread.
	 */
	public final void handleGatewayResponse(String responseText) {
		// Only a status that is both pending and approved lets the gateways load; any other status
		// goes to statusAlert. Parsing into gateways waits for the main thread because the
		// adapters read that list while drawing.
		try {
			final JSONObject dataSet = new JSONObject(responseText).getJSONObject("NewDataSet");
			final ResultStatus status = new ResponseParser().parseStatus(dataSet);
			if (!status.isPending() || !status.isApproved()) {
				handler.post(statusAlert(status));
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Parses the reply into the shared list that both adapters hold.
					new ResponseParser().parsePaymentGatewayList(gateways, dataSet);
					// Shows the grid if any gateway has a logo, else the plain list. For example,
					// three gateways with one logo among them give the grid; three with no logo
					// give the list.
					boolean hasLogos = false;
					for (AccountDetails gateway : gateways) {
						hasLogos |= gateway.paymentGatewayImage != null;
					}
					findViewById(hasLogos ? R.id.gridGateway : R.id.lstGateway).setVisibility(View.VISIBLE);
					gridAdapter.notifyDataSetChanged();
					// textAdapter is never null here, because this response only comes from
					// BankListTask, which runs only outside preferred mode.
					textAdapter.notifyDataSetChanged();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts adding money to the card through the chosen gateway.
	 */
	public class InitiateCardTopupTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(PaymentGatewayListActivity.this);
		// Read by the error runnables posted from doInBackground.
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest httpRequest = new HttpRequest();
				HashMap<String, String> param = sessionParams();
				// The amount is sent as the string PaymentDetails already holds, together with the
				// chosen gateway and mode.
				param.put("ctrlAmount", paymentDetails.amount);
				param.put("ctrlPaymentGatewayId", gatewayId);
				param.put("ctrlPaymentModeId", paymentModeId);
				httpRequest.sendPost(AppConfig.getInitiateCardTopupUrl(), param);

				if (httpRequest.failed) {
					// The same three-way outcome as BankListTask, with the top-up error runnables.
					handler.post(new CardTopupNetworkError(this));
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleInitiateResponse(httpRequest.getResponseText());
					}
				} else {
					handler.post(new CardTopupServerError(this));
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
	 * Starts paying the recharge through the chosen gateway.
	 */
	public class InitiateTransactionTask extends AsyncTask<String, Void, Void> {

		public LoadingDialog progressDialog = new LoadingDialog(PaymentGatewayListActivity.this);
		// Read by the error runnables posted from doInBackground.
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest httpRequest = new HttpRequest();
				// Builds the same recharge fields a card payment sends, then adds the chosen
				// gateway and mode.
				HashMap<String, String> param = PaymentOptionActivity.rechargeParams(PaymentGatewayListActivity.this, rechargeInfo, paymentData);
				param.put("ctrlPaymentGatewayId", gatewayId);
				param.put("ctrlPaymentModeId", paymentModeId);
				httpRequest.sendPost(AppConfig.getInitiateTransactionUrl(), param);

				if (httpRequest.failed) {
					// The same three-way outcome as the other tasks, with the recharge-payment
					// error runnables.
					handler.post(new RechargePaymentNetworkError(this));
				} else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK) {
					if (httpRequest.getResponseMessage().equals("OK")) {
						handleInitiateResponse(httpRequest.getResponseText());
					}
				} else {
					handler.post(new RechargePaymentServerError(this));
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
	 * Runs on the background thread. Approved: the message with the order number
	 * (ReturnOutputValue); Okay finishes the add-money screens after a top-up, else this screen.
	 */
	public final void handleInitiateResponse(String responseText) {
		try {
			JSONObject dataSet = new JSONObject(responseText).getJSONObject("NewDataSet");
			final ResultStatus status = new ResponseParser().parseStatus(dataSet);
			// A refused or ended-session reply goes to statusAlert just as in
			// handleGatewayResponse.
			if (!status.isPending() || !status.isApproved()) {
				handler.post(statusAlert(status));
				return;
			}
			// Read on the background thread so the posted runnable only builds the message.
			final String orderNo = new ResponseParser().getReturnOutputValue(dataSet);
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showAlert(PaymentGatewayListActivity.this, status.message + " Order No: " + orderNo, "Okay",
							new CustomAlertDialog.AlertActionListener() {
								@Override
								public void onConfirm() {
									// After a top-up, every registered add-money screen closes,
									// this one included, because onCreate registered it there.
									// After a recharge payment, only this screen closes and the
									// payment options screen shows again.
									if (rechargeInfo == null) {
										ActivityRegistry.finishAddMoneyScreens();
									} else {
										finish();
									}
								}
							});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message of a reply that is not approved; after an expired session Okay signs out.
	 */
	public final Runnable statusAlert(final ResultStatus status) {
		return new Runnable() {
			@Override
			public void run() {
				// Pending but not approved means a plain refusal with the message only. A status
				// that is not pending signs the user out when Okay is tapped.
				if (status.isPending()) {
					DialogUtils.showAlert(PaymentGatewayListActivity.this, status.message, "Okay");
				} else {
					DialogUtils.showAlert(PaymentGatewayListActivity.this, status.message, "Okay",
							new CustomAlertDialog.AlertActionListener() {
								@Override
								public void onConfirm() {
									DialogUtils.logout(PaymentGatewayListActivity.this);
								}
							});
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		// onCreate added this screen to only one of the two registries; removing it from both
		// means neither keeps a destroyed screen.
		ActivityRegistry.addMoneyScreens.removeElement(this);
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
