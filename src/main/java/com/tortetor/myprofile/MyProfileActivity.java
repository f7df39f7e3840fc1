/*
 * Shows and edits the signed-in customer's profile on one screen. On creation the form is locked,
 * and a background task fetches the profile and then the list of states over HTTP. Parsed results
 * are posted through uiHandler, so views are only touched on the main thread. The edit button's
 * first press unlocks the fields and relabels the button. Its second press collects the fields
 * into a Profile, validates them and the optional password change, and starts UpdateProfileTask; a
 * successful update saves name, email and password to shared preferences and locks the form again.
 * The state list sits in a side panel opened through sideSlideLayout, with btnInvisible shown
 * while it is open.
 */
package com.tortetor.myprofile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.profile.ProfileDateSetListener;
import app.profile.ProfileNetworkErrorTask;
import app.profile.ProfileServerErrorTask;
import app.registration.dialogs.ItemAdapter;
import app.data.model.AppPreferences;
import app.data.model.Profile;
import app.data.model.ResultStatus;
import app.data.model.UserSession;
import app.util.AppState;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.response.ResponseParser;
import app.ui.dialog.DialogUtils;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.utils.ScrollerLinearLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, state-list taps, focus changes and password text
 * edits, so every form event goes through the methods below. It registers itself in
 * ActivityRegistry.activities on create and removes itself on destroy.
 */
public class MyProfileActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextWatcher
{
	/**
	 * Calls refreshProfile and then loadStateList, one after the other on the background thread,
	 * behind a loading dialog. The listener argument is never stored, and onCreate passes null.
	 * Both loads post their own view updates through uiHandler, so the main-thread callbacks only
	 * handle the dialog and the adapter.
	 */
	public class LoadProfileAndStatesTask extends AsyncTask<String, Object, Void>
	{
		public LoadingDialog progressDialog;
		
		public LoadProfileAndStatesTask(ProfileDateSetListener listener)
		{
			progressDialog = new LoadingDialog(MyProfileActivity.this);
		}
		
		@Override
		public Void doInBackground(String... params) 
		{
			
			// The state list request starts only after the profile request returns, whatever its
			// outcome, because loadProfile catches every exception itself.
			refreshProfile(MyProfileActivity.this);
			loadStateList();
			
			return null;
		}
	
		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Runs on the main thread after both loads have returned; the list contents themselves
			// are swapped in the Runnable posted by loadStateList.
			stateAdapter.notifyDataSetChanged();
		} 
		
		@Override
		public void onPreExecute() {
			// Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }		
	}
	
	/**
	 * Task executed in backgroung to update the user profile information on 
	 * server. This task calls backend
	 * web service to update the information. 
	 */
	public class UpdateProfileTask extends AsyncTask<String, Object, Void>
	{
		public Activity activity = MyProfileActivity.this;
		public LoadingDialog progressDialog;
		public Profile profile;
		
		/**
		 * Keeps the Profile that was built and validated in onClick. The password pair is not
		 * passed in; doInBackground reads the activity's oldPassword and newPassword fields when
		 * it runs.
		 */
		public UpdateProfileTask(Profile updatedProfile)
		{
			progressDialog = new LoadingDialog(MyProfileActivity.this);
			profile = updatedProfile;
		}
		
		@Override
		public Void doInBackground(String... params) 
		{
			try
			{
				HttpRequest req = new HttpRequest();
				SharedPreferences prefs = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
				String url = "https://m.topupservice.example" + "/appwrap/updatecustomer.aspx";
				// customerId and uniqueId come from the same preferences file that loadProfile
				// reads, and are sent as the customer and token parameters.
				String userId = prefs.getString("customerId", "");
				String name = profile.name;
				String address = profile.address;
				String city = profile.city;
				String state = profile.state;
				String zip = profile.pincode;
				String contactEmail = profile.email;
				String contactNumber = profile.mobile;
				
				String oldPass = oldPassword;
				String newPass = newPassword;
				String dateString = profile.dob;
				String uniqueId = prefs.getString("uniqueId", "");
				
				// Every profile value is sent, whether or not it changed, together with a fixed
				// country value.
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("ctrlCustomer", userId);
				params1.put("ctrlName", name);
				
				params1.put("ctrlAddress", address);
				params1.put("ctrlCity", city);
			
				params1.put("ctrlState", state);
				params1.put("ctrlZipcode", zip);
				
				params1.put("ctrlCountry", "92");
				params1.put("ctrlEmail", contactEmail);
				
				params1.put("ctrlRegMobileNo", contactNumber);
				// oldPassword is empty when no change was requested, because onClick resets both
				// password fields before validating.
				params1.put("ctrlOldpassword", oldPass);
				
				// Sends an empty string instead of putting a null into the map.
				if(newPass == null)
				{
					newPass = "";
				}
				params1.put("ctrlpassword", newPass);
				params1.put("ctrldob", dateString);
				params1.put("ctrlToken", uniqueId);
				
				// Blocking call on this background thread. Afterwards, req.failed, responseCode
				// and the response accessors describe the outcome.
				req.sendPost(url, params1);
				
				
				// A transport failure and a non-200 status each post a different error task to the
				// main thread. A 200 reply whose status message is not "OK" leads to no further
				// action.
				if(req.failed)
				{
					uiHandler.post(new ProfileNetworkErrorTask(this));
				}
				else
				{
					if(req.responseCode == HttpURLConnection.HTTP_OK)
					{
						String msg = req.getResponseMessage();
						
						if(msg.equals("OK"))
						{
							String bodyTxt = req.getResponseText();
							// Passes the name, email and newPassword that were sent, so the
							// success path stores exactly those values.
							handleUpdateResponse(bodyTxt, profile.name, profile.email, newPassword);
						}
					}
					else
					{
						uiHandler.post(new ProfileServerErrorTask(this));
					}
				}
			}
			catch(Exception ex)
			{
				// Any exception here is only printed; onPostExecute still runs and closes the
				// dialog.
				ex.printStackTrace();
			}
			return null;
		}
	
		@Override
		public void onPostExecute(Void result) 
		{
			progressDialog.dismiss();
		} 
		
		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }	
	}
	
	public Resources resources;
	public ScrollerLinearLayout sideSlideLayout;
	public HomeHeader headerHelper;
	/**
	 * Backing list for stateAdapter. It is changed only inside a Runnable posted to uiHandler,
	 * that is, on the main thread.
	 */
	public ArrayList<UserSession> stateList;
	public ItemAdapter stateAdapter;
	public DatePickerDialog.OnDateSetListener dateSetListener;
	
	public TextView dobView;
	/**
	 * Created in onCreate on the main thread, so every Runnable the background tasks post to it
	 * runs on that thread.
	 */
	public Handler uiHandler;
	public Button cancelButton;
	/**
	 * The password pair for the next update. onClick clears both before validating and fills them
	 * only when every password check passes; UpdateProfileTask reads them when it runs.
	 */
	public String oldPassword = "";
	public String newPassword = "";
	
	/**
	 * Populate the form with the information available in profile 
	 * @param activity Activity holding the form
	 * @param profile Profile object
	 */
	public static void populateForm(MyProfileActivity activity, Profile profile)
	{
		// Must run on the main thread because it writes to views; handleProfileResponse reaches it
		// through a Runnable posted to uiHandler.
		EditText userName = (EditText) activity.findViewById(R.id.edtName);
		userName.setText(profile.name);
		
		EditText address = (EditText) activity.findViewById(R.id.edtAddress);
		address.setText(profile.address);
		
		EditText cityEdt = (EditText) activity.findViewById(R.id.edtCity);
		cityEdt.setText(profile.city);
		
		TextView stateTxt = (TextView) activity.findViewById(R.id.txtStateProvince);
		stateTxt.setText(profile.state);
		
		EditText pincodeEdt = (EditText) activity.findViewById(R.id.edtPincode);
		pincodeEdt.setText(profile.pincode);
		
		EditText countryEdt = (EditText) activity.findViewById(R.id.edtCountry);
		// The country field always shows fixed text, not a value taken from the profile.
		countryEdt.setText("India");
		
		// A null or empty date leaves the field as it is. For example, a dob of 1990-05-21 is
		// shown as 1990/05/21, and onClick turns the slashes back into hyphens before sending.
		if(profile.dob != null && profile.dob.length() > 0)
		{
			String dobStr = profile.dob;
			
			if(dobStr.contains("-"))
			{
				dobStr = dobStr.replace("-", "/");
			}
			
			activity.dobView.setText(dobStr);
			// Once a date is shown, the field is locked. setEditMode also keeps it disabled
			// whenever it has text, so a date can only be picked while the field is empty.
			activity.dobView.setEnabled(false);
		}
			
		
		
		EditText mobileEdt = (EditText) activity.findViewById(R.id.edtMobile);
		mobileEdt.setText(profile.mobile);
		
		EditText emailEdt = (EditText) activity.findViewById(R.id.edtEmail);
		emailEdt.setText(profile.email);
	}
	/**
	 * Parse web service's response information and display
	 * them in the activity
	 * @param response JSON response text
	 */
	public final void handleProfileResponse(String response)
	{
		try
		{
			ResponseParser parser = new ResponseParser();
			// The root JSON must hold a NewDataSet object. A missing key or malformed text throws
			// JSONException, which is only printed, and the form stays as it was.
			JSONObject responseRootObj = new JSONObject(response);
			final JSONObject responseObject = responseRootObj.getJSONObject("NewDataSet");
			final ResultStatus status = parser.parseStatus(responseObject);
			
			// When isPending reports false, the form is not filled. Instead, an alert shows the
			// server message, and confirming it calls DialogUtils.logout.
			if(!status.isPending())
			{
				Runnable signOutAlert = new Runnable()
				{
					public void run() 
					{
						DialogUtils.showAlert(MyProfileActivity.this, status.message, "Okay", new CustomAlertDialog.AlertActionListener()
						{
							public void onConfirm() 
							{
								DialogUtils.logout(MyProfileActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(signOutAlert);
				return;
			}
			
			// Only an approved status fills the form; any other status just shows its message in
			// an alert.
			if(status.isApproved())
			{
				// update the user interface components
				// with profile information
				final Profile profile = parser.parseProfile(responseObject);
				
				Runnable showProfile = new Runnable()
				{
					public void run() 
					{
						MyProfileActivity.populateForm(MyProfileActivity.this, profile);
					}
				};
				
				uiHandler.post(showProfile);
			}
			else
			{
				Runnable showMessage = new Runnable()
				{
					public void run() 
					{
						DialogUtils.showAlert(MyProfileActivity.this, status.message, "Okay");
					}
				};
				
				uiHandler.post(showMessage);
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Parse web service's response to the profile update, store the
	 * updated values and refresh the activity
	 * @param response JSON response text
	 */
	public final void handleUpdateResponse(String response, final String name, final String email, final String password)
	{
		try
		{
			JSONObject responseRootObj = new JSONObject(response);
			final JSONObject responseObject = responseRootObj.getJSONObject("NewDataSet");
			// The status is filled by hand from StatusResult here rather than through
			// ResponseParser.parseStatus.
			final ResultStatus status = new ResultStatus();
			
			
			// Failures inside StatusResult are caught at this level. A partly read status still
			// goes through the checks below with whatever fields were set before the failure.
			try
			{
				JSONObject resultObject = responseObject.getJSONObject("StatusResult");
				
				status.statusCode = resultObject.getInt("Status");
				status.setMessage(resultObject.getString("Message"));
				// When the status is not approved, an ErrorResult.Error text, if present, replaces
				// the Message text shown to the user.
				if(!status.isApproved())
				{
					if(responseObject.has("ErrorResult"))
					{
						JSONObject errorResult = responseObject.getJSONObject("ErrorResult");
						String errorMsg = errorResult.getString("Error");
						
						status.setMessage(errorMsg);
					}
				}


				// errorCode defaults to 1 when ValidCustomer is absent. The mere presence of
				// WrongPassword, whatever its value, sets the flag.
				if (resultObject.has("ValidCustomer")) {
					status.errorCode = resultObject.getInt("ValidCustomer");
				}
				else {
					status.errorCode = 1;
				}
				if (resultObject.has("WrongPassword")) {
					status.setFlagged(true);
				}
				else {
					status.setFlagged(false);
				}
			}
			catch(JSONException ex)
			{
				ex.printStackTrace();
			}
			
			// Handled the same way as in handleProfileResponse: an alert, then logout on confirm,
			// and nothing is saved.
			if(!status.isPending())
			{
				Runnable signOutAlert = new Runnable()
				{
					public void run() 
					{
						DialogUtils.showAlert(MyProfileActivity.this, status.message, "Okay", new CustomAlertDialog.AlertActionListener()
						{
							public void onConfirm() 
							{
								DialogUtils.logout(MyProfileActivity.this);
							}
						});
					}
				};
				
				uiHandler.post(signOutAlert);
				return;
			}
			
			if(status.isApproved())
			{
				// update the user interface components
				// with profile information
				Runnable saveUpdate = new Runnable()
				{
					public void run() 
					{
						// Runs on the main thread. The password is stored, passed through
						// AppPreferences.encryptPassword, only when a new one was sent, so an
						// update without a password change keeps the stored value.
						SharedPreferences prefs = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("name", name);
						editor.putString("emailId", email);
						
						if(!password.equalsIgnoreCase(""))
						{
							editor.putString("password", AppPreferences.encryptPassword(password));
						}
						
						// commit returns after the values are written, so the greeting and form
						// changes below follow the saved state.
						editor.commit();
						
						TextView userNameTxt = (TextView) findViewById(R.id.txtName);
						
						userNameTxt.setText("Hello! " + name);
						
						DialogUtils.showAlert(MyProfileActivity.this, status.message, "Okay");
						// Returns the form to view mode and the button to its edit label, the same
						// steps the cancel button performs.
						setEditMode(false);
						
						Button editUpdateBtn = (Button) findViewById(R.id.btnEditUpdate);
						editUpdateBtn.setText(resources.getString(R.string.edit_txt));
						
						cancelButton.setVisibility(View.GONE);
					}
				};
				
				uiHandler.post(saveUpdate);
			}
			else
			{
				Runnable showMessage = new Runnable()
				{
					public void run() 
					{
						DialogUtils.showAlert(MyProfileActivity.this, status.message, "Okay");
					}
				};
				
				uiHandler.post(showMessage);
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		// Attached to the old and confirm password fields by onFocusChange. An asterisk anywhere
		// in the text empties the whole field; for example, typing ab* leaves it blank. Clearing
		// calls this method again, but the empty text has no asterisk, so it stops there.
		String txt = s.toString();
		
		int start = txt.indexOf("*");
		
		if(start > -1)
		{
			s.clear();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back first closes the state panel if it is open, and only leaves the screen when the
		// panel is already shut.
		if(sideSlideLayout.isScrolled())
		{
			sideSlideLayout.toggleScroll();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// Shows btnInvisible and slides the state panel in. The panel closes either through
			// btnInvisible or by choosing a state in onItemClick.
			case R.id.txtStateProvince:
				Button btn = (Button) findViewById(R.id.btnInvisible);
				btn.setVisibility(View.VISIBLE);
				sideSlideLayout.toggleScroll();
				break;
				
			case R.id.btnEditUpdate:
				
				// The cancel button is shown on both presses. Which branch runs depends on the
				// button's current label, compared case-insensitively with the edit string.
				cancelButton.setVisibility(View.VISIBLE);
				Button editUpdateBtn = (Button) findViewById(R.id.btnEditUpdate);
				
				if(editUpdateBtn.getText().toString().equalsIgnoreCase(resources.getString(R.string.edit_txt)))
				{
					editUpdateBtn.setText(resources.getString(R.string.update_txt));
					setEditMode(true);
				}
				else
				{
					// update profile; a password change is sent only when this update asks for one
					oldPassword = "";
					newPassword = "";
					// Fields are read straight from the views into a new Profile; only the old
					// password check below trims its text.
					Profile pr = new Profile();
					EditText userName = (EditText) findViewById(R.id.edtName);
					pr.name = userName.getText().toString();
					
					EditText address = (EditText) findViewById(R.id.edtAddress);
					pr.address = address.getText().toString();
					
					EditText cityEdt = (EditText) findViewById(R.id.edtCity);
					pr.city = cityEdt.getText().toString();
					
					TextView stateTxt = (TextView) findViewById(R.id.txtStateProvince);
					pr.state = stateTxt.getText().toString();
					
					EditText pincodeEdt = (EditText) findViewById(R.id.edtPincode);
					pr.pincode = pincodeEdt.getText().toString();
					
					
					
					EditText mobileEdt = (EditText) findViewById(R.id.edtMobile);
					pr.mobile = mobileEdt.getText().toString();
					
					EditText emailEdt = (EditText) findViewById(R.id.edtEmail);
					pr.email = emailEdt.getText().toString();
					
					// A non-blank old password turns on the password checks, which run in this
					// order: new filled, confirm filled, confirm differing from
					// AppPreferences.getPassword(), and new equal to confirm. The first failure
					// shows an alert and returns before any field check.
					if(!(((EditText)  findViewById(R.id.edtPassword0)).getText().toString().trim().equalsIgnoreCase("")))
					{
						if(((EditText)  findViewById(R.id.edtnewPassword)).getText().toString().length() < 1)
						{
							DialogUtils.showAlert(MyProfileActivity.this, "Enter a new password.", "Okay");
							return;
						}
							
						if(((EditText)  findViewById(R.id.edtConfirmPassword)).getText().toString().length() < 1)
						{
							DialogUtils.showAlert(MyProfileActivity.this, "Enter a confirm password.", "Okay");
							return;
						}
							
						if(((EditText)  findViewById(R.id.edtConfirmPassword)).getText().toString().equals(new AppPreferences(MyProfileActivity.this).getPassword()))
						{
							DialogUtils.showAlert(MyProfileActivity.this, "Old password and new password should be different.", "Okay");
							return;
						}
						else
						{
							if(!((EditText)  findViewById(R.id.edtnewPassword)).getText().toString().equals(((EditText)  findViewById(R.id.edtConfirmPassword)).getText().toString()))
							{
								DialogUtils.showAlert(MyProfileActivity.this, "Password Mismatch.", "Okay");
								return;
							}
							else
							{
								String passwordStr = ((EditText)  findViewById(R.id.edtnewPassword)).getText().toString();
								// These fields are set only after every check passes. newPassword
								// takes the confirm text, which equals the new text at this point.
								oldPassword = ((EditText)  findViewById(R.id.edtPassword0)).getText().toString();
								newPassword = ((EditText)  findViewById(R.id.edtConfirmPassword)).getText().toString();
							}
						}
					}
					// The reverse case: a blank old password with anything typed in either of the
					// other two fields is rejected, so a change always needs all three.
					if(((EditText)  findViewById(R.id.edtPassword0)).getText().toString().trim().equalsIgnoreCase("") && (!((EditText)  findViewById(R.id.edtnewPassword)).getText().toString().equalsIgnoreCase("") || !((EditText)  findViewById(R.id.edtConfirmPassword)).getText().toString().equalsIgnoreCase("")))
					{
						DialogUtils.showAlert(MyProfileActivity.this, "Enter old password.", "Okay");
						return;
					}
					
					// The date goes back to the hyphen form; for example, 2001/12/03 becomes
					// 2001-12-03. An empty field is sent as an empty string.
					String dateString = dobView.getText().toString();
					
					if(dateString.contains("/"))
					{
						dateString = dateString.replace("/", "-");
					}
					
					
					pr.dob = dateString;
					
					// Only the first empty field in this order is reported. Empty means length 0,
					// so a value made of spaces passes. The update task starts only when every
					// field is non-empty.
					if(pr.name.length() < 1)
					{
						DialogUtils.showAlert(this, "Enter a user name.", "Okay");
					}
					else
						if(pr.address.length() < 1)
						{
							DialogUtils.showAlert(this, "Enter your address.", "Okay");
						}
						else
							if(pr.city.length() < 1)
							{
								DialogUtils.showAlert(this, "Enter your city.", "Okay");
							}
							else
								if(pr.state.length() < 1)
								{
									DialogUtils.showAlert(this, "Select your state.", "Okay");
								}
								else
									if(pr.pincode.length() < 1)
									{
										DialogUtils.showAlert(this, "Enter your Zipcode.", "Okay");
									}
									else
										if(pr.mobile.length() < 1)
										{
											DialogUtils.showAlert(this, "Please enter a valid mobile number.", "Okay"); 
										}
										else
											if(pr.mobile.length() < 1)
											{
												DialogUtils.showAlert(this, "Please enter a valid mobile number.", "Okay");
											}
											else
												if(pr.email.length() < 1)
												{
													DialogUtils.showAlert(this, "Enter a valid email id.", "Okay");
												}
												else
												{
													// successfully validated
													UpdateProfileTask profileUpdateTask = new UpdateProfileTask(pr);
													// doInBackground ignores the string argument.
													profileUpdateTask.execute("");
												}
				}
				
				break;
				
			case R.id.btnCancel:
				// Cancel only relocks the form and restores the button label; the typed values
				// stay in the fields.
				cancelButton.setVisibility(View.GONE);
				editUpdateBtn = (Button) findViewById(R.id.btnEditUpdate);
				
				editUpdateBtn.setText(resources.getString(R.string.edit_txt));
				setEditMode(false);
				
				break;
				
			case R.id.btnInvisible:
				 // Closes the state panel without choosing a state.
				 btn = (Button) findViewById(R.id.btnInvisible);
				btn.setVisibility(View.GONE);
				if(sideSlideLayout.isScrolled())
				{
					sideSlideLayout.toggleScroll();
				}
				break;
				
			case R.id.txtDOB:
				// Opens a date picker that starts at today's date, and the chosen date goes to
				// dateSetListener. This case only fires while dobView is enabled, which
				// setEditMode allows only in edit mode with an empty date.
				Calendar now = Calendar.getInstance();
				
				DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				dpd.show();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprofile);
		JRIApplication app = (JRIApplication) this.getApplicationContext();
		app.trackScreen(MyProfileActivity.class.getSimpleName());
		
		// Paired with the removal in onDestroy.
		ActivityRegistry.activities.addElement(this);
		// Both background loads post to this handler, so it must exist before the task at the end
		// of this method starts.
		uiHandler = new Handler();
		resources = getResources();
		
		sideSlideLayout = (ScrollerLinearLayout) findViewById(R.id.menu_content_side_slide_layout);
		
		View headerLayout = findViewById(R.id.viewHeader);
		headerHelper = new HomeHeader(this, headerLayout, AppState.MY_PROFILE);
		
		Button editUpdateBtn = (Button) findViewById(R.id.btnEditUpdate);
		editUpdateBtn.setOnClickListener(this);
		
		Button editInvisibleBtn = (Button) findViewById(R.id.btnInvisible);
		editInvisibleBtn.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btnCancel);
		
		cancelButton.setOnClickListener(this);
		
		dobView = (TextView) findViewById(R.id.txtDOB);
		dobView.setOnClickListener(this);
		
		TextView stateTxt = (TextView) findViewById(R.id.txtStateProvince);
		stateTxt.setOnClickListener(this);
		
		((EditText)  findViewById(R.id.edtPassword0)).setOnFocusChangeListener(this);
		((EditText)  findViewById(R.id.edtConfirmPassword)).setOnFocusChangeListener(this);
		
		stateList = new ArrayList<UserSession>();
		
		ListView stateListView = (ListView) findViewById(R.id.lstState);
		stateListView.setOnItemClickListener(this);
		
		stateAdapter = new ItemAdapter(this, R.layout.layout_select_item, stateList);
		stateListView.setAdapter(stateAdapter);
		
		// Must come after dobView is assigned, because setEditMode reads its text.
		setEditMode(false);
		
		dateSetListener = new ProfileDateSetListener(this);
		
		LoadProfileAndStatesTask loadProfileTask = new LoadProfileAndStatesTask(null);
		// Started last, once the handler, the adapter and the views that its results write to are
		// in place.
		loadProfileTask.execute("");
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId())
		{
		
		case R.id.edtPassword0:
		case R.id.edtConfirmPassword:
			// The watcher is attached here rather than in onCreate, so the asterisk filter applies
			// only after the field has first gained or lost focus.
			EditText edtext = (EditText) findViewById(v.getId());
			edtext.addTextChangedListener(this);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) 
	{
		TextView stateTxt = (TextView) findViewById(R.id.txtStateProvince);
		// index is the row position in stateList, which the adapter shows in the same order. The
		// chosen name goes into the state field that onClick later reads.
		stateTxt.setText(stateList.get(index).stateName);
		
		findViewById(R.id.btnInvisible).setVisibility(View.GONE);
		sideSlideLayout.toggleScroll();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Refreshes the header each time the screen comes back to the foreground.
		headerHelper.refreshAll();
	}
	
	public final void loadProfile() 
	{
		try
		{
			// Runs on the background thread. It posts customerId and uniqueId from shared
			// preferences and hands a 200 "OK" reply to handleProfileResponse; a transport failure
			// or a non-200 status posts an alert to the main thread.
			String urlpath = "https://m.topupservice.example" + "/appwrap/getpersonaldetails.aspx";
			HttpRequest req = new HttpRequest();
			SharedPreferences prefs = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			String customer = prefs.getString("customerId", "");
			String token = prefs.getString("uniqueId", "");
			
			params.put("ctrlCustomer", customer);
			params.put("ctrlToken", token);
			
			req.sendPost(urlpath, params);
			
			if(req.failed)
			{
				Runnable r = new Runnable()
				{
					public void run() 
					{
						resources.getString(R.string.network_error_header_txt);
						DialogUtils.showAlert(MyProfileActivity.this, resources.getString(R.string.network_error_body_txt), "Ok");
					}
				};
				
				uiHandler.post(r);
			}
			else
			{
				if(req.responseCode == HttpURLConnection.HTTP_OK)
				{
					String msg = req.getResponseMessage();
					
					// A 200 reply whose status message is not "OK" shows no alert and leaves the
					// form empty.
					if(msg.equals("OK"))
					{
						String bodyTxt = req.getResponseText();
						handleProfileResponse(bodyTxt);
					}
				}
				else
				{
					Runnable r = new Runnable()
					{
						public void run() 
						{
							resources.getString(R.string.server_error_title_txt);
							DialogUtils.showAlert(MyProfileActivity.this, resources.getString(R.string.server_error_body_txt), "Ok");
						}
					};
					
					uiHandler.post(r);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs loadProfile on the calling thread, which blocks until the request finishes;
	 * LoadProfileAndStatesTask calls it from its background thread.
	 */
	public static void refreshProfile(MyProfileActivity activity) 
	{
		activity.loadProfile();
	}
	
	/**
	 * A static wrapper around setEditMode, which, like it, must be called on the main thread
	 * because it changes views.
	 */
	public static void applyEditMode(MyProfileActivity activity, boolean mode)
	{
		activity.setEditMode(mode);
	}
	
	/**
	 * Returns the handler created in onCreate; it is null before onCreate has run.
	 */
	public static Handler getHandler(MyProfileActivity activity)
	{
		return activity.uiHandler;
	}
	
	/**
	 * Fetches the states with a GET and parses them on the background thread into a fresh list.
	 * Only an approved status replaces stateList, so any failure leaves the current rows as they
	 * are and shows no message.
	 */
	public final void loadStateList()
	{
		try
		{
			HttpRequest req = new HttpRequest();
			String url = "https://m.topupservice.example" + "/appwrap/getStateList.aspx";
			req.sendGet(url);
			
			if(!req.failed)
			{
				if(req.responseCode == HttpURLConnection.HTTP_OK)
				{
					String status = req.getResponseMessage();
					
					if(status.equals("OK"))
					{
						String response = req.getResponseText();
						try
						{
							ResponseParser parser = new ResponseParser();
							JSONObject responseRootObject = new JSONObject(response);
							JSONObject newDataSetObject = responseRootObject.getJSONObject("NewDataSet");
							
							ResultStatus resultStatus = parser.parseStatus(newDataSetObject);
							
							if(resultStatus.isApproved())
							{
								// Parsed off the UI thread; the adapter's list changes on it.
								final ArrayList<UserSession> sessions = new ArrayList<UserSession>();
								parser.parseStates(newDataSetObject, sessions);
								// The list swap and the adapter notification happen in one posted
								// Runnable, so the adapter learns of the change in the same step.
								uiHandler.post(new Runnable()
								{
									public void run() 
									{
										stateList.clear();
										stateList.addAll(sessions);
										stateAdapter.notifyDataSetChanged();
									}
								});
							}
						}
						catch(JSONException ex)
						{
							ex.printStackTrace();
						}
					}
					
				}
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void setEditMode(boolean mode)
	{
		// Enables or disables every input together. The email field stays disabled in both modes,
		// and the password confirmation block is visible only in edit mode.
		EditText userName = (EditText) findViewById(R.id.edtName);
		userName.setEnabled(mode);
		
		EditText address = (EditText) findViewById(R.id.edtAddress);
		address.setEnabled(mode);
		
		EditText cityEdt = (EditText) findViewById(R.id.edtCity);
		cityEdt.setEnabled(mode);
		
		TextView stateTxt = (TextView) findViewById(R.id.txtStateProvince);
		stateTxt.setEnabled(mode);
		
		EditText pincodeEdt = (EditText) findViewById(R.id.edtPincode);
		pincodeEdt.setEnabled(mode);
		
		EditText countryEdt = (EditText) findViewById(R.id.edtCountry);
		countryEdt.setEnabled(mode);
		
		
		
		EditText mobileEdt = (EditText) findViewById(R.id.edtMobile);
		mobileEdt.setEnabled(mode);
		
		EditText emailEdt = (EditText) findViewById(R.id.edtEmail);
		emailEdt.setEnabled(false);
		
		EditText oldotpedt = (EditText) findViewById(R.id.edtPassword0);
		oldotpedt.setEnabled(mode);
		
		EditText newotpedt = (EditText) findViewById(R.id.edtnewPassword);
		newotpedt.setEnabled(mode);
		
		EditText confotpedt = (EditText) findViewById(R.id.edtConfirmPassword);
		confotpedt.setEnabled(mode);
		
		// The date field becomes clickable only in edit mode and only while no date is shown, so a
		// date already filled in by populateForm cannot be changed here.
		if(mode && dobView.getText().toString().trim().length() <= 0)
		{
			dobView.setEnabled(true);
		}
		else
		{
			dobView.setEnabled(false);
		}

		if(mode)
		{
			LinearLayout confirmlayout = (LinearLayout) findViewById(R.id.layoutConfirmPassword);
			confirmlayout.setVisibility(View.VISIBLE);
		}
		else
		{
			LinearLayout confirmlayout = (LinearLayout) findViewById(R.id.layoutConfirmPassword);
			confirmlayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onDestroy()
	{
		// Removes the entry added in onCreate before the superclass tears the activity down.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
