/*
 * Signs a customer in, either with e-mail and password or through Facebook, and then chooses the
 * next screen. Button clicks start an AsyncTask that posts the form to the server on a background
 * thread. Its JSON reply goes through processLogin or processFacebookLogin, which save the
 * customer to the shared "jri_app_store" preferences and pick the next activity. Dialogs raised on
 * those background paths are posted through handler to the UI thread. If the activity was opened
 * for a direct recharge, the number is first checked with validateMobileDth and the recharge
 * screen opens with its details; otherwise the directory screen follows.
 */
package com.tortetor.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import app.ui.dialog.DialogUtils;
import app.net.http.HttpRequest;
import app.signin.callbacks.LoginNetworkErrorDialog;
import app.signin.callbacks.LoginServerErrorDialog;
import app.signin.callbacks.SignInNetworkErrorDialog;
import app.signin.callbacks.SignInServerErrorDialog;
import app.data.model.AppPreferences;
import app.data.model.ResponseMessage;
import app.data.model.LocationRequest;
import app.data.model.RechargeRequest;
import app.data.model.ResultStatus;
import app.data.model.Customer;
import app.data.model.UserProfile;
import app.home.menu.InstantTopUpChecker;
import app.util.AppConfig;
import app.core.common.LoadingDialog;
import app.response.ResponseParser;

import com.tortetor.application.JRIApplication;
import com.tortetor.directory.DirectoryActivity;
import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.forgetpassword.ForgetPasswordActivity;
import com.tortetor.homescreen.R;
import com.tortetor.pushnotificationmanager.PushAlertActivity;
import com.tortetor.recharge.RechargeActivity;
import com.tortetor.registration.RegistrationActivity;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity implements View.OnClickListener
{
	/**
	 * Created in onCreate and registered with LoginManager. onActivityResult casts it to
	 * CallbackManagerImpl to route the Facebook login result to FacebookLoginCallback, so it must
	 * be a CallbackManagerImpl.
	 */
	public CallbackManager callbackManager;

	/**
	 * Built in onCreate on the UI thread. Runnables posted from the background tasks and the
	 * process methods therefore run there, where they can show dialogs.
	 */
	public Handler handler;

	/**
	 * True when the starting intent carried IS_DIRECT_RECHARGE. It survives recreation through
	 * onSaveInstanceState and onRestoreInstanceState, and it decides between the recharge and
	 * directory screens after sign-in.
	 */
	public boolean isDirectRecharge = false;

	/**
	 * The recharge to carry out after sign-in. It is an empty LocationRequest unless the intent
	 * sets the direct recharge flag, and it is passed on unchanged to registration and to password
	 * change.
	 */
	public LocationRequest rechargeInfo;

	/**
	 * Posts the Facebook account's e-mail to the e-mail check endpoint. An OK reply is handed to
	 * processFacebookLogin while still on the background thread, and a non-cancelable loading
	 * dialog covers the screen until the work ends.
	 */
	public class CheckEmailTask extends AsyncTask<String, Void, Void>
	{
		public final SignInActivity activity = SignInActivity.this;

		public LoadingDialog progressDialog = null;

		public UserProfile fbLoginData;

		public CheckEmailTask(UserProfile fbLoginData)
		{
			progressDialog = new LoadingDialog(SignInActivity.this);
			this.fbLoginData = fbLoginData;
		}

		@Override
		public Void doInBackground(String... params)
		{
			try
			{
				HttpRequest request = new HttpRequest();

				// The push token and the IMEI are read from the shared store; a key that is absent
				// is sent as an empty string.
				SharedPreferences prefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);

				String url = "https://m.mobile-topup.example" + "/appwrap/WebFunCheckEmail.aspx";

				String emailId = fbLoginData.getEmail();
				String pushRegId = prefs.getString("push_registration_id", "");
				String imei = prefs.getString("imei", "");

				HashMap<String, String> postParameters = new HashMap<String, String>();

				postParameters.put("ctrlSNSId", "10");
				postParameters.put("ctrlEmailID", emailId);
				postParameters.put("ctrldevicetype", "2");
				postParameters.put("ctrlsdevicetoken", pushRegId);
				postParameters.put("ctrlIMEI", imei);

				request.sendPost(url, postParameters);

				// failed means no reply arrived and gives the network dialog. A non-200 status
				// gives the server error dialog, and a 200 whose status message is not OK shows
				// nothing at all.
				if (request.failed)
				{
					handler.post(new SignInNetworkErrorDialog(this));
				}
				else
				{
					if (request.responseCode == HttpURLConnection.HTTP_OK)
					{
						if (request.getResponseMessage().equals("OK"))
						{
							handleFacebookLoginResponse(SignInActivity.this, request.getResponseText(), fbLoginData);
						}
					}
					else
					{
						handler.post(new SignInServerErrorDialog(this));
					}
				}
			}
			catch (Exception e)
			{
				// Any other exception, including one thrown while the reply is processed, is only
				// logged. The loading dialog still closes in onPostExecute.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPreExecute()
		{
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		@Override
		public void onPostExecute(final Void result)
		{
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Posts the typed e-mail and password to the login URL. An OK reply is passed to processLogin
	 * together with the same credentials so that they can be stored.
	 */
	public class LoginTask extends AsyncTask<String, Void, Void>
	{
		public final SignInActivity activity = SignInActivity.this;

		public String loginId = null;

		public String password = null;

		public LoadingDialog progressDialog = null;

		public LoginTask(String loginId, String password)
		{
			this.progressDialog = new LoadingDialog(SignInActivity.this);
			this.loginId = loginId;
			this.password = password;
		}

		@Override
		public Void doInBackground(String... params)
		{
			try
			{
				HttpRequest request = new HttpRequest();

				SharedPreferences prefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
				String url = AppConfig.getLoginUrl();
				String username = this.loginId;
				String password = this.password;
				String pushRegId = prefs.getString("push_registration_id", "");
				String imei = prefs.getString("imei", "");

				HashMap<String, String> postParameters = new HashMap<String, String>();

				postParameters.put("ctrlLoginId", username);
				postParameters.put("ctrlPassword", password);
				postParameters.put("ctrlsnsid", "10");
				postParameters.put("ctrldevidetype", "2");
				postParameters.put("ctrlsdevicetoken", pushRegId);
				postParameters.put("ctrlautologin", "0");
				// The IMEI field is left out of the post entirely when none is stored, whereas
				// CheckEmailTask always sends it.
				if (imei.length() > 0)
					postParameters.put("ctrlIMEI", imei);

				request.sendPost(url, postParameters);

				// Has the same three outcomes as CheckEmailTask: a network dialog, a server error
				// dialog for a non-200 status, and silence for a 200 without OK.
				if (request.failed)
				{
					handler.post(new LoginNetworkErrorDialog(this));
				}
				else
				{
					if (request.responseCode == HttpURLConnection.HTTP_OK)
					{
						if (request.getResponseMessage().equals("OK"))
						{
							handleLoginResponse(SignInActivity.this, request.getResponseText(), username, password);
						}
					}
					else
					{
						handler.post(new LoginServerErrorDialog(this));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPreExecute()
		{
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		@Override
		public void onPostExecute(final Void result)
		{
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Makes a blocking network call, so it is called from the process methods on a task's
	 * background thread. It returns the parsed ResponseMessage, or null when the request fails,
	 * the status is not 200, the message is not OK, the JSON does not parse or the reply is not
	 * approved. Callers treat null as a signal to stop.
	 */
	public final ResponseMessage validateMobileDth(String mobileDthId, String flag, String customerId, String uid)
	{
		ResponseMessage responseMessage = null;

		try
		{
			HttpRequest request = new HttpRequest();
			String url = AppConfig.getValidateMobileDthUrl();

			HashMap<String, String> postParameters = new HashMap<String, String>();
			postParameters.put("ctrlMobileDTHValue", mobileDthId);
			postParameters.put("ctrlMobileDTHFlag", flag);
			postParameters.put("ctrlCustomer", customerId);
			postParameters.put("ctrlToken", uid);

			request.sendPost(url, postParameters);

			if (request.failed)
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						DialogUtils.showAlert(SignInActivity.this, getResources().getString(R.string.network_error_body_txt), "Ok");
					}
				});
			}
			else
			{
				if (request.responseCode == HttpURLConnection.HTTP_OK)
				{
					if (request.getResponseMessage().equals("OK"))
					{
						// parseRechargeDetails shows the server's own message itself when the
						// reply is not approved.
						responseMessage = parseRechargeDetails(request.getResponseText());
					}
				}
				else
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							DialogUtils.showAlert(SignInActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return responseMessage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Looks for the callback this manager registered for the request code first, and falls
		// back to the SDK-wide static callback; if neither exists, the result is dropped. This is
		// the path by which the Facebook login result reaches FacebookLoginCallback.
		CallbackManagerImpl.Callback callback = ((CallbackManagerImpl) callbackManager).callbacks.get(requestCode);

		if (callback != null)
		{
			callback.onActivityResult(resultCode, data);
		}
		else
		{
			callback = CallbackManagerImpl.getStaticCallback(requestCode);

			if (callback != null)
			{
				callback.onActivityResult(resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_signin);

		FacebookSdk.sdkInitialize(this);
		((JRIApplication) getApplicationContext()).trackScreen(SignInActivity.class.getSimpleName());
		Intent intent = getIntent();
		handler = new Handler();
		Button signinBtn = (Button) findViewById(R.id.btnSignIn);
		signinBtn.setOnClickListener(this);

		Button fb_signin_Btn = (Button) findViewById(R.id.btnFacebook);
		fb_signin_Btn.setOnClickListener(this);

		TextView forgetPasswordTxt = (TextView) findViewById(R.id.txtForgetPassword);
		forgetPasswordTxt.setOnClickListener(this);

		TextView newAccountTxt = (TextView) findViewById(R.id.txtNewAccount);
		newAccountTxt.setOnClickListener(this);

		SharedPreferences prefs = this.getSharedPreferences("jri_app_store", MODE_PRIVATE);

		AutoCompleteTextView emailEdt = (AutoCompleteTextView) findViewById(R.id.edtEmailId);
		// Fills in the username that processLogin saved at the last successful password login.
		emailEdt.setText(prefs.getString("username", ""));

		TextView txtCopyright = (TextView) findViewById(R.id.txtCopyright);
		txtCopyright.setText(prefs.getString("copyright_message", ""));

		Button changeKeyboardBtn = (Button) findViewById(R.id.btnChangeKeyboard);
		changeKeyboardBtn.setOnClickListener(this);

		// A missing extra means an ordinary sign-in with no recharge to follow.
		isDirectRecharge = intent.getBooleanExtra("IS_DIRECT_RECHARGE", false);

		rechargeInfo = new LocationRequest();

		if (isDirectRecharge == true)
		{
			// With the flag set, rechargeInfo becomes whatever the extra holds, which is null if
			// the extra is absent.
			rechargeInfo = (LocationRequest) intent.getSerializableExtra("DIRECT_RECHARGE_INFO");
		}

		SharedPreferences pushPrefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
		String fcmMessage = pushPrefs.getString("fcm_message", "");
		// A stored push message opens the alert screen on top of this one, and the rest of the
		// setup still runs.
		if (fcmMessage.equalsIgnoreCase("") == false)
		{
			Intent mainIntent = new Intent(SignInActivity.this, PushAlertActivity.class);
			startActivity(mainIntent);
		}

		// Initialize FB SDK Here
		callbackManager = new CallbackManagerImpl();
		// Joins the Facebook login flow to this activity: results fed to callbackManager in
		// onActivityResult end up in FacebookLoginCallback.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
	}

	/**
	 * Handles the e-mail check reply on CheckEmailTask's background thread. An approved reply with
	 * status code -2 shows the blocked dialog. Code S means a known customer, whose details are
	 * saved before routing continues as it does after a password login. Any other code, null
	 * included, opens registration with the Facebook data and closes this screen. A reply that is
	 * not approved shows its message.
	 */
	public final void processFacebookLogin(final String response, final UserProfile fbLoginData)
	{

		try
		{
			ResponseParser parser = new ResponseParser();
			// Every reply wraps its data in a NewDataSet object. If that object is missing, a
			// JSONException is thrown, which leads to the server error dialog below.
			JSONObject jobject = new JSONObject(response).getJSONObject("NewDataSet");
			final ResultStatus result = parser.parseStatus(jobject);
			if (result.isApproved())
			{
				final Customer customer = parser.parseCustomer(jobject);

				if (customer.statusCode != null && customer.statusCode.equalsIgnoreCase("-2"))
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							DialogUtils.showAlert(SignInActivity.this, "Sorry! Your account is temporarily blocked. "
									+ "Please contact site administrator to unlock your account.", "Okay");
						}
					});
					return;
				}

				if (customer.statusCode != null && customer.statusCode.equalsIgnoreCase("S"))
				{
					SharedPreferences prefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("mobileNo", customer.mobileNo);
					editor.putString("emailId", customer.emailId);
					editor.putString("customerId", customer.customerId);
					editor.putString("name", customer.name);
					editor.putString("cardNo", customer.cardNo);
					editor.putString("uniqueId", customer.uniqueId);
					// commit writes synchronously, and this code runs on the background thread.
					editor.commit();

					// The instant top-up request is made only while the flag is not yet set in the
					// shared store.
					final boolean isInstantTopUp = prefs.getBoolean("is_instanttopup_taken", false);
					if (isInstantTopUp == false)
					{
						InstantTopUpChecker itopUpChecker = new InstantTopUpChecker(SignInActivity.this);
						itopUpChecker.requestInstantTopUp(customer.customerId);
					}

					Intent mainIntent;
					if (isDirectRecharge == true)
					{
						ResponseMessage mobileDthId = validateMobileDth(rechargeInfo.id, rechargeInfo.serviceType, customer.customerId,
								customer.uniqueId);

						// validateMobileDth has already posted any error dialog, and the user
						// stays on this screen.
						if (mobileDthId == null)
						{
							return;
						}

						// A non-empty id sends the user straight to the recharge screen with it.
						// Otherwise the directory add screen opens with the original recharge
						// info.
						if (mobileDthId.message != null && mobileDthId.message.length() > 0)
						{
							// The service id comes from the type, compared without regard to case:
							// M gives 1, D gives 2 and anything else gives 3. For example, a type
							// of "d" yields "2".
							String ops = "3";
							if (rechargeInfo.serviceType.equalsIgnoreCase("M"))
							{
								ops = "1";
							}
							else if (rechargeInfo.serviceType.equalsIgnoreCase("D"))
							{
								ops = "2";
							}

							RechargeRequest rechargeRequest = new RechargeRequest();
							rechargeRequest.mobileDthId = mobileDthId.message;
							rechargeRequest.providerId = rechargeInfo.providerId;
							rechargeRequest.providerName = rechargeInfo.providerName;
							rechargeRequest.mobileNumber = rechargeInfo.id;
							rechargeRequest.maxRechargeValue = rechargeInfo.maxRechargeValue;
							rechargeRequest.minRechargeValue = rechargeInfo.minRechargeValue;
							rechargeRequest.amount = rechargeInfo.amount;
							rechargeRequest.hasTalviNo = rechargeInfo.hasTalviNo;
							rechargeRequest.serviceId = ops;

							mainIntent = new Intent(SignInActivity.this, RechargeActivity.class);
							mainIntent.putExtra("RECHARGE_INFO", rechargeRequest);
						}
						else
						{
							mainIntent = new Intent(SignInActivity.this, DirectoryAddItemsActivity.class);
							mainIntent.putExtra("IS_DIRECT_RECHARGE", true);
							mainIntent.putExtra("DIRECT_RECHARGE_INFO", rechargeInfo);
						}
					}
					else
					{
						mainIntent = new Intent(SignInActivity.this, DirectoryActivity.class);
					}

					startActivityForResult(mainIntent, 0);
				}
				else
				{
					// This customer is not an S customer. Registration receives the Facebook
					// profile, and this screen finishes, so going back does not return to it.
					Intent mainIntent = new Intent(SignInActivity.this, RegistrationActivity.class);
					mainIntent.putExtra("isFromFacebookLogIn", true);
					mainIntent.putExtra("FbLoginData", fbLoginData);
					startActivity(mainIntent);
					finish();
				}
			}
			else
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						DialogUtils.showAlert(SignInActivity.this, result.message, "Okay");
					}
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			handler.post(new Runnable()
			{
				public void run()
				{
					DialogUtils.showAlert(SignInActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
				}
			});
		}
	}

	/**
	 * Handles the password login reply on LoginTask's background thread. Corporate customers are
	 * stopped with a dialog. Other customers are saved to the shared store along with the login
	 * flag, the username and the password as returned by AppPreferences.encryptPassword. They are
	 * then routed as in processFacebookLogin, except that an alphanumeric password goes first to
	 * ChangePasswordActivity.
	 */
	public final void processLogin(String response, String username, String password)
	{
		try
		{
			ResponseParser parser = new ResponseParser();
			JSONObject jobject = new JSONObject(response).getJSONObject("NewDataSet");
			final ResultStatus result = parser.parseStatus(jobject);
			if (result.isApproved())
			{
				Customer customer = parser.parseCustomer(jobject);
				if (customer.isCorporate)
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							DialogUtils.showAlert(SignInActivity.this, getResources().getString(R.string.corporate_user_txt), "Ok");
						}
					});
				}
				else
				{
					SharedPreferences prefs = getSharedPreferences("jri_app_store", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("mobileNo", customer.mobileNo);
					editor.putString("emailId", customer.emailId);
					editor.putString("customerId", customer.customerId);
					editor.putString("name", customer.name);
					editor.putString("cardNo", customer.cardNo);
					editor.putString("uniqueId", customer.uniqueId);
					editor.commit();

					// A second editor writes the login fields. Both editors commit before any next
					// screen opens.
					SharedPreferences.Editor loginEditor = prefs.edit();
					loginEditor.putBoolean("isLogin", true);
					loginEditor.putString("username", username);
					loginEditor.putString("password", AppPreferences.encryptPassword(password));
					loginEditor.commit();

					final boolean isInstantTopUp = prefs.getBoolean("is_instanttopup_taken", false);
					if (isInstantTopUp == false)
					{
						InstantTopUpChecker itopUpChecker = new InstantTopUpChecker(SignInActivity.this);
						itopUpChecker.requestInstantTopUp(customer.customerId);
					}

					// An alphanumeric password is first changed to a numeric one; that screen then goes on.
					if (customer.isPwdAlphaNumeric)
					{
						Intent changePasswordIntent = new Intent(SignInActivity.this, ChangePasswordActivity.class);
						changePasswordIntent.putExtra("IS_DIRECT_RECHARGE", isDirectRecharge);
						changePasswordIntent.putExtra("DIRECT_RECHARGE_INFO", rechargeInfo);
						startActivityForResult(changePasswordIntent, 0);
						return;
					}

					Intent mainIntent;
					if (isDirectRecharge == true)
					{
						// Routing from here on matches processFacebookLogin: a null result stops,
						// a non-empty id opens the recharge screen and an empty one opens the
						// directory add screen.
						ResponseMessage mobileDthId = validateMobileDth(rechargeInfo.id, rechargeInfo.serviceType, customer.customerId,
								customer.uniqueId);

						if (mobileDthId == null)
						{
							return;
						}

						if (mobileDthId.message != null && mobileDthId.message.length() > 0)
						{
							String ops = "3";
							if (rechargeInfo.serviceType.equalsIgnoreCase("M"))
							{
								ops = "1";
							}
							else if (rechargeInfo.serviceType.equalsIgnoreCase("D"))
							{
								ops = "2";
							}

							RechargeRequest rechargeRequest = new RechargeRequest();
							rechargeRequest.mobileDthId = mobileDthId.message;
							rechargeRequest.providerId = rechargeInfo.providerId;
							rechargeRequest.providerName = rechargeInfo.providerName;
							rechargeRequest.mobileNumber = rechargeInfo.id;
							rechargeRequest.maxRechargeValue = rechargeInfo.maxRechargeValue;
							rechargeRequest.minRechargeValue = rechargeInfo.minRechargeValue;
							rechargeRequest.amount = rechargeInfo.amount;
							rechargeRequest.hasTalviNo = rechargeInfo.hasTalviNo;
							rechargeRequest.serviceId = ops;

							mainIntent = new Intent(SignInActivity.this, RechargeActivity.class);
							mainIntent.putExtra("RECHARGE_INFO", rechargeRequest);
						}
						else
						{
							mainIntent = new Intent(SignInActivity.this, DirectoryAddItemsActivity.class);
							mainIntent.putExtra("IS_DIRECT_RECHARGE", true);
							mainIntent.putExtra("DIRECT_RECHARGE_INFO", rechargeInfo);
						}
					}
					else
					{
						mainIntent = new Intent(SignInActivity.this, DirectoryActivity.class);
					}

					// Request code 0 is used for every screen started here. onActivityResult acts
					// only on codes that have a registered Facebook callback.
					startActivityForResult(mainIntent, 0);
				}
			}
			else
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						DialogUtils.showAlert(SignInActivity.this, result.message, "Okay");
					}
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			handler.post(new Runnable()
			{
				public void run()
				{
					DialogUtils.showAlert(SignInActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
				}
			});
		}
	}

	/**
	 * Static entry points called by the tasks; each one forwards to the matching instance method
	 * on the given activity.
	 */
	public static void handleFacebookLoginResponse(SignInActivity activity, String response, UserProfile fbLoginData)
	{
		activity.processFacebookLogin(response, fbLoginData);
	}

	public static void handleLoginResponse(SignInActivity activity, String response, String username, String password)
	{
		activity.processLogin(response, username, password);
	}

	/**
	 * Returns the mobile/DTH id parsed from an approved reply and null otherwise. An unapproved
	 * reply shows the server's message, while a JSON error is only logged and also yields null.
	 */
	public ResponseMessage parseRechargeDetails(String response)
	{
		ResponseMessage responseMessage = null;

		try
		{
			ResponseParser parser = new ResponseParser();
			JSONObject jobject = new JSONObject(response).getJSONObject("NewDataSet");
			final ResultStatus result = parser.parseStatus(jobject);

			if (result.isApproved())
			{
				responseMessage = parser.parseMobileDthId(jobject);
			}
			else
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						DialogUtils.showAlert(SignInActivity.this, result.message, "Okay");
					}
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return responseMessage;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnSignIn:
				// Both fields are trimmed first. The e-mail must be non-empty and pass
				// DialogUtils.isValidEmail, and the password must be non-empty, before LoginTask
				// starts.
				String emailId = ((AutoCompleteTextView) findViewById(R.id.edtEmailId)).getText().toString().trim();
				String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim();
				if (emailId.length() <= 0 || !DialogUtils.isValidEmail(emailId))
				{

					DialogUtils.showAlert(SignInActivity.this, "Please enter a valid email id.", "Okay");
				}
				else if (password.length() <= 0)
				{
					DialogUtils.showAlert(SignInActivity.this, "Enter your password.", "Okay");
				}
				else
				{

					new LoginTask(emailId, password).execute("");

				}
				break;
			case R.id.txtForgetPassword:
				Intent forgetPassIntent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
				startActivityForResult(forgetPassIntent, 0);
				break;
			case R.id.btnFacebook:

				// Starts the Facebook login with profile and e-mail read permissions; the result
				// comes back through onActivityResult.
				LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("public_profile", "email"));

				break;

			case R.id.txtNewAccount:
				// Registration receives the same direct recharge extras that this activity holds.
				Intent registrationIntent = new Intent(SignInActivity.this, RegistrationActivity.class);
				registrationIntent.putExtra("IS_DIRECT_RECHARGE", isDirectRecharge);
				registrationIntent.putExtra("DIRECT_RECHARGE_INFO", rechargeInfo);
				startActivityForResult(registrationIntent, 0);
				break;
			case R.id.btnChangeKeyboard:
				EditText passwordEdt = (EditText) this.findViewById(R.id.edtPassword);

				Button btnChangeKeyboard = (Button) this.findViewById(R.id.btnChangeKeyboard);
				// Switches the password keyboard. When the input type is the password variation,
				// it changes to a digits-only key listener; otherwise it returns to the password
				// variation. The transformation keeps the characters masked in both modes, and the
				// button image is updated on each switch.
				if (passwordEdt.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD)
				{
					btnChangeKeyboard.setBackgroundResource(R.drawable.android_abc);
					passwordEdt.setKeyListener(new DigitsKeyListener());
					passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
				}
				else
				{
					passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
					btnChangeKeyboard.setBackgroundResource(R.drawable.android_123);
				}

				// Puts the cursor at the end of the existing text after the switch.
				int position = passwordEdt.getText().length();
				passwordEdt.setSelection(position);
				break;

		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved values replace the ones read from the intent.
		isDirectRecharge = savedInstanceState.getBoolean("IS_DIRECT_RECHARGE", false);
		rechargeInfo = (LocationRequest) savedInstanceState.getSerializable("DIRECT_RECHARGE_INFO");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the direct recharge state so that a recreated activity still routes to the
		// recharge after sign-in.
		outState.putBoolean("IS_DIRECT_RECHARGE", isDirectRecharge);
		outState.putSerializable("DIRECT_RECHARGE_INFO", rechargeInfo);
	}
}
