/*
 * Collects sign-up details, validates them on the form, and runs a chain of requests: load the
 * state list, insert the customer, log in, then open the next screen. Three AsyncTask inner
 * classes do the HTTP work in doInBackground and pass the response text to the activity's
 * load/handle methods through the static dispatch methods. Those methods therefore run on worker
 * threads and reach the UI by posting Runnables to the handler made in onCreate. A successful
 * insert starts the login, and a successful login stores the customer in the "jri_app_store"
 * preferences and opens either the recharge screen or the directory screen.
 */
package com.tortetor.registration;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.DialogUtils;
import app.registration.dialogs.ItemAdapter;
import app.registration.dialogs.RegistrationInsertNetworkErrorDialog;
import app.registration.dialogs.RegistrationInsertServerErrorDialog;
import app.registration.dialogs.RegistrationOkDialog;
import app.registration.dialogs.RegistrationLoginNetworkErrorDialog;
import app.registration.dialogs.RegistrationLoginServerErrorDialog;
import app.registration.dialogs.RegistrationStatesNetworkErrorDialog;
import app.registration.dialogs.RegistrationStatesServerErrorDialog;
import app.net.http.HttpRequest;
import app.home.menu.InstantTopUpChecker;
import app.data.model.Customer;
import app.data.model.LocationRequest;
import app.data.model.RechargeRequest;
import app.data.model.ResponseMessage;
import app.data.model.ResultStatus;
import app.data.model.UserProfile;
import app.data.model.UserSession;
import app.response.ResponseParser;
import app.util.AppConfig;
import app.core.common.LoadingDialog;
import app.widget.SelectDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the form's clicks and for item clicks in the state picker's list.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Read from the intent in onCreate or from saved state, and it decides which screen follows a
	 * successful login.
	 */
	public boolean isDirectRecharge = false;
	/**
	 * onCreate sets an empty LocationRequest and replaces it with the intent's extra only in
	 * direct-recharge mode.
	 */
	public LocationRequest directRechargeInfo;
	/**
	 * Backs menuAdapter and is refilled in place with clear/addAll, so the adapter keeps the same
	 * list reference.
	 */
	public ArrayList<UserSession> menuItems;
	public ItemAdapter menuAdapter; 	
	/**
	 * The state last picked in the popup, kept across recreation through the saved instance state.
	 */
	public UserSession stateInfo;
	public SelectDialog selectPopup;
	/**
	 * Created on the main thread in onCreate, so every post from a worker thread runs on the UI
	 * thread.
	 */
	public Handler handler;
					
	/**
	 * Fetches the state list with a GET and shows a blocking progress dialog while it runs.
	 */
	public class LoadMenuTask extends AsyncTask
	{
		public final RegistrationActivity activity = RegistrationActivity.this;
		public LoadingDialog progressDialog = new LoadingDialog(RegistrationActivity.this);
								
		@Override
		public void onPreExecute()
		{
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		public Object doInBackground(Object[] p1)
		{
			try
			{
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.sendGet(AppConfig.getStatesUrl());
				// Failure posts a network error dialog, and a 200 whose message is "OK" is parsed.
				// Any other status code posts a server error dialog, while a 200 with another
				// message does nothing.
				if (httpRequest.failed)
				{
					handler.post(new RegistrationStatesNetworkErrorDialog(this));
				}
				else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK)
				{
					if (httpRequest.getResponseMessage().equals("OK"))
					{
						// This parses on the background thread; menuItems changes on the UI thread.
						RegistrationActivity.dispatchMenuResponse(RegistrationActivity.this, httpRequest.getResponseText()); 
					}
				}
				else
				{
					handler.post(new RegistrationStatesServerErrorDialog(this));
				}
			}
			catch (Exception ex)
			{
				// Exceptions are only printed, and onPostExecute still dismisses the progress
				// dialog.
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result)
		{
			progressDialog.dismiss();
			menuAdapter.notifyDataSetChanged();
			return;
		}
	}
	/**
	 * Holds the form values captured at submit time and posts them to the insert endpoint.
	 */
	public class InsertCustomerTask extends AsyncTask
	{
		public final RegistrationActivity activity = RegistrationActivity.this;
		public LoadingDialog progressDialog = new LoadingDialog(RegistrationActivity.this);
		public String name;
		public String address;
		public String city;
		public String state;
		public String zipcode;
		public String mobile;
		public String email;
		public String password;
		
		public InsertCustomerTask(String name, String address, String city, String state, String zipcode, String mobile, String email, String password)
		{
			this.name = name;
			this.address = address;
			this.city = city;
			this.state = state;
			this.zipcode = zipcode;
			this.mobile = mobile;
			this.email = email;
			this.password = password;
		}
				
		@Override
		public void onPreExecute()
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		public Object doInBackground(Object[] parms)
		{
			try
			{						
				HttpRequest httpRequest = new HttpRequest();
				// The endpoint is built from a fixed host and path, not from AppConfig like the
				// other requests.
				String host = "https://m.mobiletopup.example";
				String serviceCall = "/appwrap/InsertCustomer.aspx";
				String url = host + serviceCall;
				// This empty string is sent as both the IP field and the date-of-birth field.
				String currentTimeStamp = "";
				String isAgree = "true";
				String sns = "10";
								
				HashMap<String, String> smsParms = new HashMap<String, String>();
				smsParms.put("ctrlName", name);
				smsParms.put("ctrlAddress", address);
				smsParms.put("ctrlCity", city);
				smsParms.put("ctrlState", state);
				smsParms.put("ctrlZipcode", zipcode);
				smsParms.put("ctrlEmail", email);
				smsParms.put("ctrlpassword", password);
				smsParms.put("ctrlRegMobileNo", mobile);
				smsParms.put("ctrlCountry", "91");
				smsParms.put("IP", currentTimeStamp);
				smsParms.put("ctrldob", currentTimeStamp);
				smsParms.put("ctrlisagree", isAgree);
				smsParms.put("ctrlSNSId", sns);
				
				httpRequest.sendPost(url, smsParms);
				if (httpRequest.failed)
				{
					handler.post(new RegistrationInsertNetworkErrorDialog(this));
				}
				else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK)
				{
					if (httpRequest.getResponseMessage().equals("OK"))
					{
						// Email and password are passed along so that a successful insert can log
						// in with the same credentials.
						RegistrationActivity.dispatchLoginResponse(RegistrationActivity.this, httpRequest.getResponseText(), email, password); 
					}
				}
				else
				{
					handler.post(new RegistrationInsertServerErrorDialog(this));
				}
				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result)
		{
			progressDialog.dismiss();
			return;
		}
	}
	/**
	 * Logs in with the given credentials and hands the customer response to
	 * handleCustomerResponse.
	 */
	public class LoginTask extends AsyncTask
	{
		public final RegistrationActivity activity = RegistrationActivity.this;
		public LoadingDialog progressDialog = new LoadingDialog(RegistrationActivity.this);
		public String email;
		public String password;
		
		public LoginTask(String email, String password)
		{
			this.email = email;	
			this.password = password;
		}
		
		@Override
		public void onPreExecute()
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		public Object doInBackground(Object[] p1)
		{
			try
			{
				HttpRequest httpRequest = new HttpRequest();
				
				// The push token and IMEI are read from the shared preferences file, and a missing
				// key gives "".
				SharedPreferences sharedPref = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
				String host = AppConfig.getLoginUrl();
				 
				String loginId = email;
				String sns = "10";
				String deviceType = "2";
				String deviceToken = sharedPref.getString("push_registration_id", "");
				String autoLogin = "0";
				String imei = sharedPref.getString("imei", "");
								
				HashMap<String, String> loginParms = new HashMap<String, String>();
				loginParms.put("ctrlLoginId", loginId);
				loginParms.put("ctrlPassword", password);
				loginParms.put("ctrlsnsid", sns);
				loginParms.put("ctrldevidetype", deviceType);
				loginParms.put("ctrlsdevicetoken", deviceToken);
				loginParms.put("ctrlautologin", autoLogin);
				
				// The IMEI field is left out entirely when no value is stored, rather than sent
				// blank.
				if (imei.length() > 0)
				{
					loginParms.put("ctrlIMEI", imei);
				}
										
				httpRequest.sendPost(host, loginParms);
				if (httpRequest.failed)
				{
					handler.post(new RegistrationLoginNetworkErrorDialog(this));					
				}
				else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK)
				{
					if (httpRequest.getResponseMessage().equals("OK"))
					{
						RegistrationActivity.dispatchCustomerResponse(RegistrationActivity.this, httpRequest.getResponseText()); 
					}
				}
				else
				{
					handler.post(new RegistrationLoginServerErrorDialog(this));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result)
		{
			progressDialog.dismiss();
			return;
		}
	}
		
	/**
	 * Runs on the InsertCustomerTask worker thread. It reads NewDataSet.StatusResult into a
	 * ResultStatus and, on approval, starts the login.
	 */
	public final void handleLoginResponse(String response, String email, String password)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response).getJSONObject("NewDataSet");
						
			ResultStatus status = new ResultStatus();
            try
            {
				JSONObject statusResult = jsonObject.getJSONObject("StatusResult");

                status.statusCode = statusResult.getInt("Status");
                status.setMessage(statusResult.getString("Message"));

                // When the status is not approved and ErrorResult exists, its Error text replaces
                // the status message shown to the user.
                if (!status.isApproved() && jsonObject.has("ErrorResult"))                
				{
					String error = jsonObject.getJSONObject("ErrorResult").getString("Error");
					status.setMessage(error);
				}
								
                // errorCode defaults to 1 when ValidCustomer is absent.
                status.errorCode = statusResult.has("ValidCustomer") ? statusResult.getInt("ValidCustomer") : 1;
								
				// Flagged only because the WrongPassword key is present; its value is never read.
				if (statusResult.has("WrongPassword"))
				{
					status.setFlagged(true);
				}
				else
				{
					status.setFlagged(false);
				}	
			}
			catch (JSONException ex)
			{
				// A malformed StatusResult leaves status partly filled, and the method still
				// reaches the isApproved check below.
				ex.printStackTrace();
			}
			
			if (status.isApproved())
			{
                // LoginTask is executed from a posted Runnable so that the AsyncTask starts on the
                // UI thread.
                handler.post(new Runnable(){
                        public void run()
						{																						
							new LoginTask(email, password).execute("");
						}
					});		
			}				
			else
			{
				handler.post(new Runnable(){
						public void run()
						{					
							DialogUtils.showAlert(RegistrationActivity.this, status.message, "Okay");
						}
					});						
			}					
		}
		catch (JSONException ex)
		{
			// A response without NewDataSet shows nothing, and only the progress dialog is
			// dismissed by onPostExecute.
			ex.printStackTrace();
		}										  
	}
		
	/**
	 * Runs on the LoginTask worker thread. On approval it saves the customer to preferences and
	 * chooses the next screen; otherwise it posts the status message.
	 */
	public final void handleCustomerResponse(String response)
	{
		try
		{
			ResponseParser parser = new ResponseParser();
			JSONObject jsonObject = new JSONObject(response).getJSONObject("NewDataSet");
			ResultStatus status = parser.parseStatus(jsonObject);
			if (status.isApproved())
			{
				SharedPreferences sharedPref = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
								
				Customer customer = parser.parseCustomer(jsonObject);
								
				SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
				sharedPrefEdit.putString("mobileNo", customer.mobileNo);
				sharedPrefEdit.putString("emailId", customer.emailId);
				sharedPrefEdit.putString("customerId", customer.customerId);
				sharedPrefEdit.putString("name", customer.name);
				sharedPrefEdit.putString("cardNo", customer.cardNo);
				sharedPrefEdit.putString("uniqueId", customer.uniqueId);
				// commit writes synchronously, so the values are stored before the next screen is
				// started.
				sharedPrefEdit.commit();
				
				// The instant top-up request is made only while the flag is absent or false.
				if (!sharedPref.getBoolean("is_instanttopup_taken", false))
				{
					InstantTopUpChecker instantTopUpChecker = new InstantTopUpChecker(this);
					instantTopUpChecker.requestInstantTopUp(customer.customerId);						
				}
				
				Intent intent;
				String serviceType;
									
				if (isDirectRecharge)
				{	
					// A blocking network call on this worker thread. A null result means
					// fetchDthCustomer has already handled the outcome, so nothing is opened.
					ResponseMessage dthMobileId = fetchDthCustomer(directRechargeInfo.id, directRechargeInfo.serviceType, customer.customerId, customer.uniqueId);
					if (dthMobileId == null)
					{
						return;
					}
					
					// A non-empty id leads to the recharge screen, while a null or empty id sends
					// the user to the directory screen to add the entry.
					if (dthMobileId.message != null && dthMobileId.message.length() > 0)
					{
						// The letter is compared ignoring case: "d" maps to "2", "M" to "1", and
						// anything else to "3".
						if (directRechargeInfo.serviceType.equalsIgnoreCase("M"))
						{
							serviceType = "1";
						}
						else if (directRechargeInfo.serviceType.equalsIgnoreCase("D"))
						{
							serviceType = "2";
						}
						else
						{
							serviceType = "3";
						}
		
						RechargeRequest rechargeInfo = new RechargeRequest();
						rechargeInfo.mobileDthId = dthMobileId.message;
						rechargeInfo.providerId = directRechargeInfo.providerId;
						rechargeInfo.providerName = directRechargeInfo.providerName;
						rechargeInfo.mobileNumber = directRechargeInfo.id;
						rechargeInfo.maxRechargeValue = directRechargeInfo.maxRechargeValue;
						rechargeInfo.minRechargeValue = directRechargeInfo.minRechargeValue;
						rechargeInfo.amount = directRechargeInfo.amount;
						rechargeInfo.hasTalviNo = directRechargeInfo.hasTalviNo;
						rechargeInfo.serviceId = serviceType;
							
						intent = new Intent(this, RechargeActivity.class);
						intent.putExtra("RECHARGE_INFO", rechargeInfo);
					}
					else
					{
						intent = new Intent(this, DirectoryAddItemsActivity.class);
						intent.putExtra("IS_DIRECT_RECHARGE", true);
						intent.putExtra("DIRECT_RECHARGE_INFO", directRechargeInfo);
					}
				}	
				else
				{									
					serviceType = "M";
					// Outside direct recharge, the trimmed mobile number typed in the form is
					// passed on with service type "M".
					String registeredMobileNo = ((EditText)findViewById(R.id.edtMobile)).getText().toString().trim();
										
					intent = new Intent(this, DirectoryAddItemsActivity.class);
					intent.putExtra("IS_FROM_REGISTRATION", true);
					intent.putExtra("REGISTRED_MOBILE_NO", registeredMobileNo);
					intent.putExtra("SERVICE_TYPE", serviceType);
				}
					
				// Every launch from this activity uses request code 0.
				startActivityForResult(intent, 0);		
			}
			else
			{
                handler.post(new Runnable(){
                        public void run()
						{						
							DialogUtils.showAlert(RegistrationActivity.this, status.message, "Okay");
						}
					});		
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}
			
	/**
	 * Parses the state list from a response already checked as HTTP 200 "OK", or posts the status
	 * message when it is not approved.
	 */
	public final void loadMenuItems(String responseText)
	{
		try
		{
			ResponseParser parser = new ResponseParser();
			JSONObject jsonObject = new JSONObject(responseText).getJSONObject("NewDataSet");
			ResultStatus status = parser.parseStatus(jsonObject);
			if (status.isApproved())
			{
				// The states are parsed here, off the UI thread, and put into the list that the
				// adapter wraps on the UI thread, which then tells the adapter.
				final ArrayList<UserSession> items = new ArrayList<UserSession>();
				parser.parseStates(jsonObject, items);
				handler.post(new Runnable(){
						public void run()
						{
							menuItems.clear();
							menuItems.addAll(items);
							menuAdapter.notifyDataSetChanged();
						}
					});
			}
			else
			{		
				handler.post(new Runnable(){
						public void run()
						{					
							DialogUtils.showAlert(RegistrationActivity.this, status.message, "Okay");
						}
					});			
			}
		}
		catch (JSONException ex)
		{
			// Malformed JSON leaves the list unchanged, and no message is shown.
			ex.printStackTrace();
		}
	}
				
	/**
	 * Validates a mobile or DTH value for the customer and returns the parsed id only when the
	 * status is approved. Every other path returns null.
	 */
	public final ResponseMessage fetchDthCustomer(String mobileDthValue, String serviceType, String customerId, String token)
	{
		try
		{
			HttpRequest httpRequest = new HttpRequest();
			String host = AppConfig.getValidateMobileDthUrl();
			
			HashMap<String, String> getParms = new HashMap<String, String>();
			getParms.put("ctrlMobileDTHValue", mobileDthValue);
			getParms.put("ctrlMobileDTHFlag", serviceType);
			getParms.put("ctrlCustomer", customerId);
			getParms.put("ctrlToken", token);
			
			httpRequest.sendPost(host, getParms);
							
			// Dialogs are posted for a network failure, a non-200 code and an unapproved status. A
			// 200 with another message, or a JSON error, returns null silently.
			if (httpRequest.failed)
			{
				handler.post(new Runnable(){
						public void run()
						{
							String title = getResources().getString(R.string.network_error_header_txt);
							String message = getResources().getString(R.string.network_error_body_txt);

							DialogUtils.showAlert(RegistrationActivity.this, message, "Ok");
						}
					});	
			}
			else if (httpRequest.responseCode == HttpURLConnection.HTTP_OK)
			{
				if (httpRequest.getResponseMessage().equals("OK"))
				{
					String responseText = httpRequest.getResponseText();
					
					try
					{
						ResponseParser parser = new ResponseParser();
						JSONObject jsonObject = new JSONObject(responseText).getJSONObject("NewDataSet");
						ResultStatus status = parser.parseStatus(jsonObject);
						if (status.isApproved())
						{
							return parser.parseMobileDthId(jsonObject);
						}
						else
						{
							// Shows the unapproved status to the user from the UI thread.
							RegistrationOkDialog runnable = new RegistrationOkDialog(RegistrationActivity.this, status);
							handler.post(runnable);
							return null;						
						}				
					}
					catch (JSONException ex)
					{
						ex.printStackTrace();
					}						
				}
			}
			else
			{	
				handler.post(new Runnable(){
						public void run()
						{
							String title = getResources().getString(R.string.server_error_title_txt);
							String message = getResources().getString(R.string.server_error_body_txt);

							DialogUtils.showAlert(RegistrationActivity.this, message, "Ok");
						}
					});	
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}		
		
		
	/**
	 * Each dispatch method only forwards to the instance method, with no thread switch, so the
	 * target runs on the caller's worker thread.
	 */
	public static void dispatchMenuResponse(RegistrationActivity parentActivity, String responseText)
	{
		parentActivity.loadMenuItems(responseText);
	}
	public static void dispatchLoginResponse(RegistrationActivity parentActivity, String responseText, String email, String password)
	{
		parentActivity.handleLoginResponse(responseText, email, password);
	}
	public static void dispatchCustomerResponse(RegistrationActivity parentActivity, String responseText)
	{
		parentActivity.handleCustomerResponse(responseText);
	}

	/**
	 * The handler, menu list and adapter are set up before LoadMenuTask is executed at the end,
	 * because the task and its callbacks use all three.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		((JRIApplication)getApplicationContext()).trackScreen(RegistrationActivity.class.getSimpleName());
		
		ListView listView;
		
		handler = new Handler();
		
		((Button)findViewById(R.id.btnSubmit)).setOnClickListener(this);
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(this);
		((TextView)findViewById(R.id.txtTermsCondition)).setOnClickListener(this);
		((TextView)findViewById(R.id.txtRefundPolicy)).setOnClickListener(this);
		((TextView)findViewById(R.id.txtFraudPolicy)).setOnClickListener(this);
		((TextView)findViewById(R.id.txtStateProvince)).setOnClickListener(this);
		
		SharedPreferences sharedPref = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
		((TextView)findViewById(R.id.txtCopyright)).setText(sharedPref.getString("copyright_message", ""));		
		
		menuItems = new ArrayList<UserSession>();
		
		stateInfo = new UserSession();	
		selectPopup = new SelectDialog(this);
		selectPopup.setLayout(R.layout.layout_select_list);
		// The list view is looked up in the popup's own layout, not in the activity's.
		listView = (ListView)selectPopup.findViewById(R.id.lstSelectMenu);
		listView.setOnItemClickListener(this);
		menuAdapter = new ItemAdapter(this, R.layout.layout_select_item, menuItems);
		listView.setAdapter(menuAdapter);
		
		Intent intent = getIntent();
				
		isDirectRecharge = intent.getBooleanExtra("IS_DIRECT_RECHARGE", false);
        directRechargeInfo = new LocationRequest();
        if (isDirectRecharge)
        {
			directRechargeInfo = (LocationRequest)intent.getSerializableExtra("DIRECT_RECHARGE_INFO");
		}
		// When the extra is set, the email and name fields are prefilled from the UserProfile
		// extra.
		if (intent.getBooleanExtra("isFromFacebookLogIn", false))
        {
			UserProfile fbLoginData = (UserProfile)intent.getSerializableExtra("FbLoginData");
			((EditText)findViewById(R.id.edtEmail)).setText(fbLoginData.email);
			((EditText)findViewById(R.id.edtName)).setText(fbLoginData.name);
		}		
		
		new LoadMenuTask().execute("");
	}

	/**
	 * Handles the submit, cancel, state picker and policy links; the policy links open a bundled
	 * page.
	 */
	@Override
	public void onClick(View parent)
	{
		Intent intent;
		
		switch (parent.getId())
		{
			case R.id.btnSubmit:
			{
				// Stays as the message when the agree box is unchecked, because the checks below
				// are skipped.
				String errorMessage = "Please agree to terms & conditions.";
                    
				if (((CheckBox)findViewById(R.id.chkAgree)).isChecked())
				{
					String name = ((EditText)findViewById(R.id.edtName)).getText().toString();
					String mobile = ((EditText)findViewById(R.id.edtMobile)).getText().toString();
					String email = ((EditText)findViewById(R.id.edtEmail)).getText().toString();
					String password = ((EditText)findViewById(R.id.edtPassword0)).getText().toString();

					errorMessage = "Please enter a user name.";
					
					if (name.length() < 1)
					{
						// errorMessage already asks for a user name
					}
					else if (!name.matches("[a-z A-Z]+"))
					{
						errorMessage = "Name only contains A-Z characters.";
					}
					else if (mobile.length() < 10
					|| mobile.startsWith("0")
					|| mobile.startsWith("1")
                    || mobile.startsWith("2")
					|| mobile.startsWith("3")
					|| mobile.startsWith("4")
					|| mobile.startsWith("5")
					|| mobile.startsWith("6"))
					{
						DialogUtils.showAlert(this, "Please enter a valid mobile number.", "Okay");
						return;
					}
					else if (email.length() < 1
					|| !DialogUtils.isValidEmail(email))
					{
						errorMessage = "Please enter a valid email id.";
					}
					else if (password.length() < 6)
					{
						errorMessage = "Please enter 6 digit numeric password.";
					}					
					else if (!(mobile.startsWith("7")
					|| mobile.startsWith("8")
					|| mobile.startsWith("9")))
					{
						DialogUtils.showAlert(this, "Please enter a valid mobile number.", "Okay");
						return;
					}	
					else
					{
						errorMessage = "";
						// Address, city, state and zip code are sent as empty strings.
						new InsertCustomerTask(name, "", "", "", "", mobile, email, password).execute("");					
					}
				}
				
				// The message is empty only when the insert task was started.
				if (errorMessage.length() > 0)
				{
					DialogUtils.showAlert(this, errorMessage, "Okay");
				}
				
				break;
			}
			
			case R.id.btnCancel:
				finish();
				break;				
				
			// Opens the state picker; the choice is handled in onItemClick.
			case R.id.txtStateProvince:
				selectPopup.open();
				break;					
				
			case R.id.txtTermsCondition:
				// WebviewActivity loads the named file from the app's bundled web pages.
				intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("FILE_NAME", "terms.html");
				startActivityForResult(intent, 0);
				break;

			case R.id.txtRefundPolicy:
				intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("FILE_NAME", "refund_policy.html");
				startActivityForResult(intent, 0);
				break;
			
			case R.id.txtFraudPolicy:
				intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("FILE_NAME", "fraud_policy.html");
				startActivityForResult(intent, 0);
				break;
				
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id)
	{
		// Keep the picked state and show it in the field.
		stateInfo = menuItems.get(position);
		((TextView)findViewById(R.id.txtStateProvince)).setText(stateInfo.stateName);
		selectPopup.close();
	}

	/**
	 * Values saved in onSaveInstanceState replace those that onCreate read from the intent.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		stateInfo = (UserSession)savedInstanceState.getSerializable("STATE_INFO");
		isDirectRecharge = savedInstanceState.getBoolean("IS_DIRECT_RECHARGE", false);
        directRechargeInfo = (LocationRequest)savedInstanceState.getSerializable("DIRECT_RECHARGE_INFO");
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Keeps the picked state and the direct-recharge mode and info across recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("STATE_INFO", stateInfo);
		savedInstanceState.putBoolean("IS_DIRECT_RECHARGE", isDirectRecharge);
		savedInstanceState.putSerializable("DIRECT_RECHARGE_INFO", directRechargeInfo);
	}
	
}
