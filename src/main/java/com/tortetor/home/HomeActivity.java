package com.tortetor.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.dialog.DialogUtils;
import app.util.AppConfig;
import app.util.AppState;
import app.core.common.LoadingDialog;
import app.widget.SelectDialog;

import app.data.model.LocationRequest;
import app.data.model.NameAndEmail;
import app.data.model.PaymentRequest;
import app.directory.OperatorItemAdapter;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import home.HomeNetworkErrorDialog;
import home.HomeServerErrorDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.talvino.TalviNoActivity;
import com.tortetor.pushnotificationmanager.PushAlertActivity;
import com.tortetor.signin.SignInActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Separates the contact picker result in onActivityResult from request code 0, which every
	 * other activity launched here uses.
	 */
	public int contactRequestCode = 7;
	/**
	 * Starts as "M" to match the provider load at the end of onCreate and the hover icon set there
	 * on btnMobile; every check treats any value other than "M" or "D" as data card.
	 */
	public String serviceType = "M";
	/**
	 * Holds the provider list; txtServiceProvider opens it, and onItemClick or back closes it.
	 */
	public SelectDialog selectDialog;

	public OperatorItemAdapter adapter;
	/**
	 * The same list object backs adapter, so a change here followed by notifyDataSetChanged
	 * refreshes the dialog.
	 */
	public ArrayList<PaymentRequest> providers;
	/**
	 * Created on the main thread in onCreate, so the error dialogs ProviderLoadTask posts from its
	 * background thread run on the UI thread.
	 */
	public Handler handler;

	/**
	 * Set by onItemClick or MobileNumberWatcher, set to null by showServiceTab on every tab
	 * switch, and read by btnJRI, btnTalviNo and the watcher.
	 */
	public PaymentRequest selectedProvider;

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Each tab case clears the old type's providers first, so they are not shown while the new
		// list loads; the adapter is notified only if the list had items.
		case R.id.btnMobile:
			serviceType = "M";
			showServiceTab(serviceType);
			if (providers.size() > 0) {
				providers.clear();
				adapter.notifyDataSetChanged();
			}
			// The "" parameter is ignored; the task reads the service type passed to its
			// constructor.
			new ProviderLoadTask(serviceType).execute("");
			break;
		case R.id.btnDTH:
			serviceType = "D";
			showServiceTab(serviceType);
			if (providers.size() > 0) {
				providers.clear();
				adapter.notifyDataSetChanged();
			}
			new ProviderLoadTask(serviceType).execute("");
			break;
		case R.id.btnDataCard:
			serviceType = "R";
			showServiceTab(serviceType);
			if (providers.size() > 0) {
				providers.clear();
				adapter.notifyDataSetChanged();
			}
			new ProviderLoadTask(serviceType).execute("");
			break;
		case R.id.btnSignIn:
			intent = new Intent(this, SignInActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnJRI:
			// Every failed check below shows one alert and returns, so only fully valid input
			// reaches the LocationRequest.
			String text = ((EditText) findViewById(R.id.edtMobileDTHDatacard)).getText().toString();
			String amount = ((EditText) findViewById(R.id.edtAmount)).getText().toString();

			if (serviceType.equalsIgnoreCase("M")) {
				// An empty number fails before the provider is looked at.
				if (!(text.length() > 0)) {
					DialogUtils.showAlert(HomeActivity.this, "Enter a valid mobile number.", "Okay");
					return;
				}

				if (!(selectedProvider != null && selectedProvider.providerId != null
						&& selectedProvider.providerId.length() > 0)) {
					DialogUtils.showAlert(HomeActivity.this, "Select a service provider.", "Okay");
					return;
				}

				// Numbers must start with 7, 8 or 9; provider 32 also accepts any number not starting with 0
				if (!(text.startsWith("7") | text.startsWith("8") | text.startsWith("9") | (selectedProvider.providerId
						.equalsIgnoreCase("32") && !text.startsWith("0")))) {
					DialogUtils.showAlert(HomeActivity.this, "Enter a valid mobile number.", "Okay");
					return;
				}

				// Both bounds are inclusive. For example, with minRechargeValue 10 and
				// maxRechargeValue 1000, values from 10 to 1000 pass. The message shows both
				// bounds truncated to int.
				if (amount.length() <= 0 || (Double.parseDouble(amount) < selectedProvider.minRechargeValue || Double
						.parseDouble(amount) > selectedProvider.maxRechargeValue)) {
					DialogUtils.showAlert(
							HomeActivity.this,
							("Enter a recharge amount between Rs " + (int) selectedProvider.minRechargeValue + " and Rs "
									+ (int) selectedProvider.maxRechargeValue + " for " + selectedProvider.providerName + "."),
							"Okay");
					return;
				}
			} else if (serviceType.equalsIgnoreCase("D")) {
				if (!(selectedProvider != null && selectedProvider.providerId != null
						&& selectedProvider.providerId.length() > 0)) {
					DialogUtils.showAlert(HomeActivity.this, "Select a service provider.", "Okay");
					return;
				}

				// Minimum lengths here equal the max lengths onItemClick sets, so most DTH ids
				// must be exactly that long; e.g. provider 22 caps input at 12 and rejects under
				// 12, leaving only 12 characters.
				switch (Integer.parseInt(selectedProvider.providerId)) {
				case 21:
					if (text.length() < 10) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 10 digit customer Id.", "Okay");
						return;
					}
					break;
				case 22:
					if (text.length() < 12) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 12 digit smart card number.", "Okay");
						return;
					}
					break;
				case 23:
					if (text.length() < 11) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 11 digit viewing card number. Which starts with 0.",
								"Okay");
						return;
					} else if (!(text.startsWith("0"))) {
						DialogUtils.showAlert(HomeActivity.this, "Enter a valid viewing card number start with 0.", "Okay");
						return;
					}
					break;
				case 24:
					if (text.length() < 11) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 11 digit smart card number.", "Okay");
						return;
					}
					break;
				case 25:
					if (text.length() < 10) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 10 digit subscriber Id.", "Okay");
						return;
					}
					break;
				// onItemClick caps this provider at 10 characters, so any id from 1 to 10
				// characters passes.
				case 34:
					if (text.length() < 1) {
						DialogUtils.showAlert(HomeActivity.this, "Enter a valid customer Id.", "Okay");
						return;
					}
					break;
				// Any other DTH id, like 26, needs 12 characters, matching the 12-character
				// default in onItemClick.
				default:
					if (text.length() < 12) {
						DialogUtils.showAlert(HomeActivity.this, "Enter 12 digit subscriber Id.", "Okay");
						return;
					}
					break;
				}

				// Same inclusive range check as the mobile branch.
				if (amount.length() <= 0 || (Double.parseDouble(amount) < selectedProvider.minRechargeValue || Double
						.parseDouble(amount) > selectedProvider.maxRechargeValue)) {
					DialogUtils.showAlert(
							HomeActivity.this,
							("Enter a recharge amount between Rs " + (int) selectedProvider.minRechargeValue + " and Rs "
									+ (int) selectedProvider.maxRechargeValue + " for " + selectedProvider.providerName + "."),
							"Okay");
					return;
				}
			} else {
				// Provider 23's card numbers start with 0 instead (checked below)
				if (!(text.length() > 0 && (text.startsWith("7") | text.startsWith("8") | text.startsWith("9") | (text
						.startsWith("0") && selectedProvider != null && "23".equals(selectedProvider.providerId))))) {
					DialogUtils.showAlert(HomeActivity.this, "Enter a valid data card number.", "Okay");
					return;
				}

				// Here the number is checked before the provider, and that check tests
				// selectedProvider for null on its own. So a number starting with 0 and no
				// provider chosen fails as an invalid data card number, not as a missing provider.
				if (!(selectedProvider != null && selectedProvider.providerId != null
						&& selectedProvider.providerId.length() > 0)) {
					DialogUtils.showAlert(HomeActivity.this, "Select a service provider.", "Okay");
					return;
				}

				// Numbers starting with 0 for other providers already failed above. This line only
				// rejects provider 23 with a number starting 7, 8 or 9, e.g. "9876543210".
				if (selectedProvider.providerId.equalsIgnoreCase("23") && !text.startsWith("0")) {
					DialogUtils.showAlert(HomeActivity.this, "Card No must starts with 0.", "Okay");
					return;
				}

				if (amount.length() <= 0 || (Double.parseDouble(amount) < selectedProvider.minRechargeValue || Double
						.parseDouble(amount) > selectedProvider.maxRechargeValue)) {
					DialogUtils.showAlert(
							HomeActivity.this,
							("Enter a recharge amount between Rs " + (int) selectedProvider.minRechargeValue + " and Rs "
									+ (int) selectedProvider.maxRechargeValue + " for " + selectedProvider.providerName + "."),
							"Okay");
					return;
				}
			}

			// id and number are both the entered number; serviceType is "M", "D" or "R".
			LocationRequest request = new LocationRequest();
			request.id = text;
			request.number = text;
			request.amount = amount;
			request.providerId = selectedProvider.providerId;
			request.providerName = selectedProvider.providerName;
			request.maxRechargeValue = selectedProvider.maxRechargeValue;
			request.minRechargeValue = selectedProvider.minRechargeValue;
			request.hasTalviNo = selectedProvider.hasTalviNo;
			request.serviceType = serviceType;

			// Same SignInActivity and request code 0 as btnSignIn, but with the recharge request
			// attached as an extra.
			intent = new Intent(this, SignInActivity.class);
			intent.putExtra("IS_DIRECT_RECHARGE", true);
			intent.putExtra("DIRECT_RECHARGE_INFO", request);

			startActivityForResult(intent, 0);
			break;
		// Only onItemClick and MobileNumberWatcher make btnTalviNo visible, and both set
		// selectedProvider first; showServiceTab hides it when it clears selectedProvider.
		case R.id.btnTalviNo:
			intent = new Intent(this, TalviNoActivity.class);

			String locationName = selectedProvider.locationName;
			String number = ((EditText) findViewById(R.id.edtMobileDTHDatacard)).getText().toString();

			// locationName is normally set by MobileNumberWatcher. When it is non-null but empty and
			// a number is entered, it is derived again from that number.
			if ((locationName != null && locationName.length() <= 0) && number.length() > 0) {
				NameAndEmail parse = DialogUtils.parseNameAndEmail(number);
				locationName = parse.locationName;
			}

			String serviceId;

			// TalviNoActivity expects service type ids 1 for mobile, 2 for DTH and 3 for data
			// card.
			if (this.serviceType.equalsIgnoreCase("M")) {
				serviceId = "1";
			} else if (this.serviceType.equalsIgnoreCase("D")) {
				serviceId = "2";
			} else {
				serviceId = "3";
			}

			// The amount chosen in TalviNoActivity comes back through onActivityResult as result
			// code 40.
			intent.putExtra("SERVICE_PROVIDER_ID", selectedProvider.providerId);
			intent.putExtra("SERVICE_PROVIDER_NAME", selectedProvider.providerName);
			intent.putExtra("SERVICE_TYPE_ID", serviceId);
			intent.putExtra("CSV_LOCATION_NAME", locationName);

			startActivityForResult(intent, 0);
			break;
		case R.id.btnContactList:
			// The picked contact is returned to onActivityResult under contactRequestCode.
			intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, this.contactRequestCode);
			break;

		case R.id.txtServiceProvider:
			selectDialog.open();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		((JRIApplication) getApplicationContext()).trackScreen(HomeActivity.class.getSimpleName());

		Button btnMobile;
		Button btnDTH;
		Button btnSignIn;
		Button btnJRI;
		Button btnDataCard;

		// An EXIT extra finishes the activity at once; the return skips wiring views and the
		// provider load.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}

		handler = new Handler();
		// Placeholder until a provider is picked from the list or matched from the typed number.
		selectedProvider = new PaymentRequest();

		btnMobile = (Button) findViewById(R.id.btnMobile);
		// The mobile tab is highlighted directly here because showServiceTab is not called on
		// creation.
		btnMobile.setBackgroundResource(R.drawable.mobile_icon_hover);
		btnMobile.setOnClickListener(this);

		btnDTH = (Button) findViewById(R.id.btnDTH);
		btnDTH.setOnClickListener(this);

		btnDataCard = (Button) findViewById(R.id.btnDataCard);
		btnDataCard.setOnClickListener(this);

		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignIn.setOnClickListener(this);

		btnJRI = (Button) findViewById(R.id.btnJRI);
		btnJRI.setOnClickListener(this);

		// The btnJRI variable is reused for two more buttons; all share this activity as listener
		// and onClick tells them apart by view id.
		btnJRI = (Button) findViewById(R.id.btnTalviNo);
		btnJRI.setOnClickListener(this);

		btnJRI = (Button) findViewById(R.id.btnContactList);
		btnJRI.setOnClickListener(this);

		TextView txtServiceProvider = (TextView) findViewById(R.id.txtServiceProvider);
		txtServiceProvider.setOnClickListener(this);

		EditText edtMobileDTHDatacard = (EditText) findViewById(R.id.edtMobileDTHDatacard);
		edtMobileDTHDatacard.addTextChangedListener(new MobileNumberWatcher());

		SharedPreferences preferences = getSharedPreferences("jri_app_store", MODE_PRIVATE);
		TextView txtCopyright = (TextView) findViewById(R.id.txtCopyright);
		txtCopyright.setText(preferences.getString("copyright_message", ""));

		selectDialog = new SelectDialog(this);
		selectDialog.setLayout(R.layout.layout_select_list);
		// The list lives in the dialog's own view, so its item taps reach onItemClick here.
		ListView lstSelectMenu = (ListView) selectDialog.findViewById(R.id.lstSelectMenu);
		lstSelectMenu.setOnItemClickListener(this);

		providers = new ArrayList<PaymentRequest>();
		adapter = new OperatorItemAdapter(this, R.layout.layout_select_item, providers);
		lstSelectMenu.setAdapter(adapter);

		preferences = getSharedPreferences("jri_app_store", MODE_PRIVATE);
		// A non-empty stored fcm_message opens PushAlertActivity on top of the home screen.
		if (!preferences.getString("fcm_message", "").equalsIgnoreCase("")) {
			Intent intent = new Intent(this, PushAlertActivity.class);
			startActivity(intent);
		}

		// First load, for the default mobile type.
		new ProviderLoadTask(serviceType).execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes providers, the same list the dialog's adapter shows.
		selectedProvider = providers.get(position);
		((TextView) findViewById(R.id.txtServiceProvider)).setText(selectedProvider.providerName);

		((Button) findViewById(R.id.btnTalviNo)).setVisibility(selectedProvider.hasTalviNo ? View.VISIBLE
				: View.GONE);

		// For DTH, each provider sets the label and max length btnJRI later checks. A non-numeric
		// id only prints the exception, so the field keeps its old settings and the dialog still
		// closes.
		if (serviceType.equalsIgnoreCase("D")) {
			try {
				switch (Integer.parseInt(selectedProvider.providerId)) {
				case 21:
					setInputField("Customer Id", 10);
					break;
				case 22:
					setInputField("Smart Card Number", 12);
					break;
				case 23:
					setInputField("Viewing Card Number", 11);
					break;
				case 24:
					setInputField("Smart Card Number", 11);
					break;
				case 25:
					setInputField("Subscriber Id", 10);
					break;
				case 34:
					setInputField("Customer Id", 10);
					break;
				default:
					setInputField("Subscriber ID", 12);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		selectDialog.close();
	}

	/**
	 * Resets the form for the chosen tab: highlights its icon, clears provider, number and amount,
	 * and orders the number and service rows.
	 */
	public final void showServiceTab(String serviceType) {
		Button btnDataCard;
		Button btnMobile;
		Button btnDTH;

		LinearLayout layoutTab = (LinearLayout) findViewById(R.id.layoutTab);

		// All three icons go back to normal here, and the branch below marks only the chosen one
		// as hovered.
		btnMobile = (Button) findViewById(R.id.btnMobile);
		btnMobile.setBackgroundResource(R.drawable.mobile_icon);

		btnDTH = (Button) findViewById(R.id.btnDTH);
		btnDTH.setBackgroundResource(R.drawable.dth_icon);

		btnDataCard = (Button) findViewById(R.id.btnDataCard);
		btnDataCard.setBackgroundResource(R.drawable.data_card);

		// Clearing selectedProvider forces a new pick for the new type; btnJRI rejects null.
		// Clearing the number field also fires MobileNumberWatcher with length 0, which does
		// nothing.
		selectedProvider = null;
		((TextView) findViewById(R.id.txtServiceProvider)).setText("");
		((EditText) findViewById(R.id.edtAmount)).setText("");
		((EditText) findViewById(R.id.edtMobileDTHDatacard)).setText("");

		((Button) findViewById(R.id.btnTalviNo)).setVisibility(View.GONE);

		LinearLayout layoutNumber = (LinearLayout) findViewById(R.id.layoutNumber);
		LinearLayout layoutService = (LinearLayout) findViewById(R.id.layoutService);

		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout layoutSwipView = (LinearLayout) findViewById(R.id.layoutSwipView);

		// Only one of the two params gets a BELOW rule: for "M" and data card the service row sits
		// below the number row, and for "D" the number row sits below the service row.
		RelativeLayout.LayoutParams paramS = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams paramN = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		String name;

		if (serviceType.equalsIgnoreCase("M")) {
			
			layoutTab.setBackgroundResource(R.drawable.left_tab);
			btnMobile.setBackgroundResource(R.drawable.mobile_icon_hover);
			paramS.addRule(RelativeLayout.BELOW, layoutNumber.getId());

			((TextView) findViewById(R.id.txt91)).setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.btnTalviNo)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnContactList)).setVisibility(View.VISIBLE);

			name = "Mobile Number";
		} else if (serviceType.equalsIgnoreCase("D")) {
			layoutTab.setBackgroundResource(R.drawable.middle_tab);
			btnDTH.setBackgroundResource(R.drawable.dth_icon_hover);
			paramN.addRule(RelativeLayout.BELOW, layoutService.getId());

			((TextView) findViewById(R.id.txt91)).setVisibility(View.GONE);

			((Button) findViewById(R.id.btnTalviNo)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnContactList)).setVisibility(View.GONE);

			name = "Subscriber Id";
		} else {
			layoutTab.setBackgroundResource(R.drawable.right_tab);
			btnDataCard.setBackgroundResource(R.drawable.data_card_icon_hover);
			paramS.addRule(RelativeLayout.BELOW, layoutNumber.getId());
			name = "Data Card Number";

			((TextView) findViewById(R.id.txt91)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnTalviNo)).setVisibility(View.GONE);

			((Button) findViewById(R.id.btnContactList)).setVisibility(View.GONE);
		}

		// Every tab starts at max length 10; for DTH, onItemClick later sets the length per
		// provider.
		setInputField(name, 10);

		// Re-parent the number and service rows so their order matches the selected tab
		ViewGroup container = (ViewGroup) layoutService.getParent();
		// Empties layoutService's current parent, since addView throws if the child still has a
		// parent.
		if (container != null) {
			container.removeAllViews();
		}

		layout.addView(layoutService, paramS);
		layout.addView(layoutNumber, paramN);

		// Each call builds a new RelativeLayout and swaps it in for the previous one.
		layoutSwipView.removeAllViews();
		layoutSwipView.addView(layout);
	}

	/**
	 * Replaces all input filters on the number field with one max-length filter. The hint
	 * lowercases the name, so ("Customer Id", 10) gives "Enter 10 digit customer id.".
	 */
	@SuppressLint("DefaultLocale")
	public final void setInputField(String name, int length) {
		TextView txtMobileDTHDatacard = (TextView) findViewById(R.id.txtMobileDTHDatacard);
		EditText edtMobileDTHDatacard = (EditText) findViewById(R.id.edtMobileDTHDatacard);

		txtMobileDTHDatacard.setText(name);

		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		edtMobileDTHDatacard.setFilters(FilterArray);
		edtMobileDTHDatacard.setHint("Enter " + length + " digit " + name.toLowerCase() + ".");

		edtMobileDTHDatacard.setSingleLine();
	}

	/**
	 * Called from doInBackground, off the UI thread. It returns TextCopyright at once but posts
	 * the change to providers to the UI thread, where the adapter reads the list. If NewDataSet is
	 * missing or the JSON is bad, the exception is caught and "" is returned; an empty NewDataSet
	 * leaves the list untouched.
	 */
	public final String parseResponse(String response) {
		String copyright = "";

		try {
			final ResponseParser parser = new ResponseParser();
			JSONObject jsonResult = new JSONObject(response);
			final JSONObject dataSet = jsonResult.getJSONObject("NewDataSet");

			if (dataSet.length() > 0) {
				if (dataSet.has("TextCopyright")) {
					copyright = dataSet.getString("TextCopyright");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Adds the parsed providers to the list the tab click already emptied.
						parser.parseProviderRecharges(dataSet, providers);
						adapter.notifyDataSetChanged();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return copyright;
	}

	/**
	 * Created on the UI thread in onClick and onCreate, which is why its loading dialog can be
	 * built as a field initializer.
	 */
	public class ProviderLoadTask extends AsyncTask<String, Void, Void> {

		public String serviceType;

		public HomeActivity activity = HomeActivity.this;
		public LoadingDialog progressDialog = new LoadingDialog(activity);
		public String copyrightMessage = "";

		public ProviderLoadTask(String serviceType) {
			this.serviceType = serviceType;
		}

		@Override
		public void onPreExecute() {
			// The loading dialog cannot be dismissed by the user; it closes only in onPostExecute.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest request = new HttpRequest();
				String url;

				// Chooses the provider URL from the service type given to the constructor, not
				// from the activity's current field.
				if (serviceType.equalsIgnoreCase("M")) {
					url = AppConfig.getMobileProvidersUrl();
				} else if (serviceType.equalsIgnoreCase("D")) {
					url = AppConfig.getDthProvidersUrl();
				} else {
					url = AppConfig.getDataCardProvidersUrl();
				}

				request.sendGet(url);

				if (request.failed) {
					activity.handler.post(new HomeNetworkErrorDialog(this));
					return null;
				}

				// A non-200 code shows the server error dialog. A 200 whose message is not "OK"
				// shows nothing and parses nothing.
				if (request.responseCode != HttpURLConnection.HTTP_OK) {
					activity.handler.post(new HomeServerErrorDialog(this));
				} else if (request.getResponseMessage().equals("OK")) {
					copyrightMessage = activity.parseResponse(request.getResponseText());

					// loadEntries runs only while AppState.items is empty.
					if (AppState.items.size() < 1) {
						DialogUtils.loadEntries(activity);
					}
				}
			} catch (Exception ex) {
				// Any exception is only printed; onPostExecute still runs and dismisses the
				// loading dialog.
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			SharedPreferences.Editor editor;
			SharedPreferences preferences;

			preferences = activity.getSharedPreferences("jri_app_store", MODE_PRIVATE);
			editor = preferences.edit();
			editor.putString("copyright_message", copyrightMessage);
			editor.commit();

			TextView txtCopyright = (TextView) activity.findViewById(R.id.txtCopyright);
			txtCopyright.setText(this.copyrightMessage);

			// Skips dismissing the dialog when the activity is already finishing.
			if (!activity.isFinishing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Fires on every edit of the number field, including setText from the contact picker and
	 * showServiceTab.
	 */
	public class MobileNumberWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the mobile tab matches providers by number; other tabs ignore input here.
			if (serviceType.equalsIgnoreCase("M")) {
				// The lookup runs only at exactly 10 characters. The first provider whose providerName
				// matches the parsed name, ignoring case, becomes selected. Its locationName is
				// stored for btnTalviNo.
				if (s.length() == 10) {
					NameAndEmail parse = DialogUtils.parseNameAndEmail(s.toString());

					// If no provider name matches, selectedProvider keeps its previous value.
					for (PaymentRequest request : providers) {
						if (request.providerName.equalsIgnoreCase(parse.providerName)) {
							request.locationName = parse.locationName;
							selectedProvider = request;
							((TextView) findViewById(R.id.txtServiceProvider)).setText(selectedProvider.providerName);

							((Button) findViewById(R.id.btnTalviNo))
									.setVisibility(selectedProvider.hasTalviNo ? View.VISIBLE : View.GONE);
							break;
						}
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String number;
		int columnIndex;

		// The contact branch ignores resultCode and does nothing when the picker returns no data.
		if (requestCode == contactRequestCode) {
			if (data != null) {
				Uri uri = data.getData();

				// managedQuery leaves the cursor's lifecycle to the activity, while the phone
				// cursor below is closed explicitly.
				Cursor cursor = managedQuery(uri, null, null, null, null);

				if (cursor.moveToFirst()) {
					columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
					String contactId = cursor.getString(columnIndex);

					columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
					number = cursor.getString(columnIndex);

					// HAS_PHONE_NUMBER is "1" when the contact has at least one number; other
					// contacts leave the field unchanged.
					if (number.equalsIgnoreCase("1")) {
						cursor = getContentResolver().query(Phone.CONTENT_URI, null,
								"contact_id=?", new String[] { contactId }, null);
						// Only the contact's first phone row is used.
						if (cursor.moveToNext()) {
							columnIndex = cursor.getColumnIndex(Phone.NUMBER);
							number = cursor.getString(columnIndex);

							// Strip country code, leading zero and formatting characters
							if (number.startsWith("+91"))
								number = number.replace("+91", "");

							// The startsWith test makes replaceFirst drop only the leading zero.
							// Trace: "+91 98765-43210" loses "+91", then "-", then spaces, giving
							// "9876543210"; on the mobile tab that 10-character result makes
							// MobileNumberWatcher match a provider.
							if (number.startsWith("0"))
								number = number.replaceFirst("0", "");

							if (number.contains("("))
								number = number.replace("(", "");

							if (number.contains(")"))
								number = number.replace(")", "");

							if (number.contains("-"))
								number = number.replace("-", "");

							if (number.contains(" "))
								number = number.replace(" ", "");

							((EditText) findViewById(R.id.edtMobileDTHDatacard)).setText(number);
						}
						cursor.close();
					}
				}
			}
		}
		else if (requestCode == 0 && resultCode == 40) {
			// Result code 40 on request 0 carries a chosen amount back from TalviNoActivity.
			String recharge = data.getStringExtra("POPULAR_RECHARGE_AMOUNT");
			((EditText) findViewById(R.id.edtAmount)).setText(recharge);
		}

		// Passed on to the superclass after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open operator list first
		if (selectDialog.isShowing())
			selectDialog.close();
		else
			super.onBackPressed();
	}

	/**
	 * Only delegates; providers load in onCreate and on tab clicks, not on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
