/*
 * Lets the user add a mobile number, DTH subscriber id or data card number to their directory. It
 * loads the provider list for the chosen service type and lets the user pick a provider and,
 * except for DTH, a location from a sliding side menu, then validates the input and posts it to
 * the server. ProviderLookupTask runs the HTTP loads off the UI thread and fills the providers and
 * locations lists that the two adapters display. AddToDirectoryTask posts the entry, and
 * handleAddResponse then decides, through the UI handler, whether to show a message, go to
 * RechargeActivity or return to DirectoryActivity. The fields serviceType, selectedProvider and
 * selectedLocation are shared by the click handlers, the text watcher and the tasks, and are saved
 * and restored when the activity is recreated. onCreate must run first, since it creates
 * uiHandler, the lists and the adapters that the tasks and callbacks use.
 */
package com.tortetor.directory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.dialog.DialogUtils;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.directory.AddItemsNetworkErrorAlert;
import app.directory.AddItemsServerErrorAlert;
import app.directory.ItemPickerAdapter;
import app.directory.OperatorItemAdapter;
import app.data.model.LocationRequest;
import app.data.model.NameAndEmail;
import app.data.model.PaymentRequest;
import app.data.model.RechargeRequest;
import app.data.model.ResultStatus;
import app.data.model.UserCredentials;
import app.core.common.ActivityRegistry;
import app.util.AppConfig;
import app.util.AppState;
import app.core.common.LoadingDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity;
import com.tortetor.utils.ScrollerLinearLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the buttons and the two side-menu fields, and as the item click
 * listener for both list views; each handler tells its sources apart by view id.
 */
public class DirectoryAddItemsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// service type
	public String serviceType = "M";
	// request code for the contact picker
	public int contactPickRequestCode = 7;

	// service provider list adapter
	public OperatorItemAdapter providerAdapter;
	// location list adapter
	public ItemPickerAdapter locationAdapter;
	// to handle UI thread events
	public Handler uiHandler;
	// UI layout helper to open from right to left
	public ScrollerLinearLayout sideMenu;
	// application resources
	public Resources resources;

	// service provider on side menu
	public ArrayList<PaymentRequest> providers;
	// location on side menu
	public ArrayList<UserCredentials> locations;

	// selected provider
	public PaymentRequest selectedProvider;
	// user selected location
	public UserCredentials selectedLocation;

	// header on the top of the screen
	public HomeHeader headerHelper;

	/**
	 * Set only when the activity starts with IS_DIRECT_RECHARGE. A successful add then continues
	 * to RechargeActivity, and back asks for confirmation before exiting.
	 */
	public boolean isDirectRecharge = false;

	/**
	 * Set when started with IS_FROM_REGISTRATION; it only changes back-press handling to the exit
	 * confirmation.
	 */
	public boolean isFromRegistration = false;
	// to pass recharge/bill pay details
	public LocationRequest directRechargeInfo = new LocationRequest();

	/**
	 * Posts one directory entry to the server behind a blocking progress dialog. The reply is
	 * handled by handleAddResponse on this background thread, which posts its own UI work through
	 * uiHandler.
	 */
	public class AddToDirectoryTask extends AsyncTask<String, Void, Void>
	{
		// dialog to show while loading
		public LoadingDialog progressDialog = new LoadingDialog(DirectoryAddItemsActivity.this);
		// read by the error alerts posted from doInBackground
		public DirectoryAddItemsActivity activity = DirectoryAddItemsActivity.this;

		// service type
		public String serviceType;
		// nick name
		public String nickName;
		// service provider id
		public String providerId;
		// provider location id
		public String locationId;
		// mobile number
		public String mobileNumber;

		/**
		 * The values are captured here because doInBackground ignores its params; the add click
		 * handler passes the values it has just validated.
		 */
		public AddToDirectoryTask(String serviceType, String providerId, String locationId, String mobileNumber, String nickName)
		{
			this.serviceType = serviceType;

			this.providerId = providerId;
			this.locationId = locationId;
			this.mobileNumber = mobileNumber;
			this.nickName = nickName;
		}

		@Override
		public void onPreExecute()
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params)
		{
			try
			{
				// post data
				HttpRequest authHttpRequest = new HttpRequest();
				// customerId and uniqueId come from this private preferences file and default to
				// an empty string when absent, so the post is still sent without them.
				SharedPreferences prefs = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
				String url = "https://m.topup.example" + "/appwrap/AddServiceToDirectory.aspx";
				// post map
				String sessionCustomerId = prefs.getString("customerId", "");
				String uniqueId = prefs.getString("uniqueId", "");

				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ctrlSessionCustomerId", sessionCustomerId);
				dataMap.put("ctrlServiceType", serviceType);
				dataMap.put("ctrlMobileSPId", providerId);
				dataMap.put("ctrlMobileSPLocationId", locationId);
				dataMap.put("ctrlMobileno", mobileNumber);
				dataMap.put("ctrlMobileNickName", nickName);
				// using unique Id as token
				dataMap.put("ctrlToken", uniqueId);

				// sendPost blocks this background thread; afterwards failed, responseCode and the
				// response text are read from the same request object.
				authHttpRequest.sendPost(url, dataMap);

				// There are three outcomes: a transport failure shows the network alert, a non-200
				// code shows the server alert, and a 200 with message "OK" hands the body to
				// handleAddResponse. A 200 with any other message shows nothing, and the dialog is
				// just dismissed in onPostExecute.
				if (authHttpRequest.failed)
				{
					// network error
					getHandler(DirectoryAddItemsActivity.this).post(new AddItemsNetworkErrorAlert(this));
				}
				else
				{
					if (authHttpRequest.responseCode == HttpURLConnection.HTTP_OK)
					{
						String message = authHttpRequest.getResponseMessage();

						// The HTTP status message is compared case-sensitively with "OK".
						if (message.equals("OK"))
						{
							// success response from server
							handleAddResponseFor(DirectoryAddItemsActivity.this, authHttpRequest.getResponseText());
						}
					}
					else
					{
						// server error
						getHandler(DirectoryAddItemsActivity.this).post(new AddItemsServerErrorAlert(this));
					}
				}
			}
			catch (Exception e)
			{
				// Any other exception is only printed; onPostExecute still dismisses the dialog,
				// so the user sees no message.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			// Runs on the UI thread after doInBackground returns, so the dialog closes after each
			// of the outcomes handled above.
			progressDialog.dismiss();
			// all done
		}
	}

	/**
	 * Watches the number field so that a full 10-character mobile number selects its operator and
	 * then its location automatically; on every edit it also hides or resets the location row.
	 */
	public class MobileNumberWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Runs on every change, including the setText calls made from onCreate and
			// onActivityResult.
			boolean isParsed = false;
			// Only mobile numbers of exactly 10 characters are looked up, so typing the tenth
			// digit triggers the lookup and typing the ninth or eleventh does not.
			if (serviceType.equalsIgnoreCase("M") && s.length() == 10)
			{
				// for mobile operator and circle found based on mobile number merge
				NameAndEmail nameAndEmail = DialogUtils.parseNameAndEmail(s.toString());
				// find provider
				if (providers != null && providers.size() > 0)
				{
					for (PaymentRequest provider : providers)
					{
						// Operator names are matched case-insensitively against the loaded
						// providers, and the first match wins.
						if (provider.providerName.equalsIgnoreCase(nameAndEmail.providerName))
						{
							// found provider
							provider.locationName = nameAndEmail.locationName;
							// Selecting the provider here and starting a location lookup for it
							// lets ProviderLookupTask.onPostExecute parse the same number again
							// and select the location whose name matches.
							selectedProvider = provider;
							// update UI
							TextView txtProvider = (TextView) findViewById(R.id.txtServiceProvider);
							txtProvider.setText(selectedProvider.providerName);
							// load location
							new ProviderLookupTask(serviceType, selectedProvider.providerId, false).execute("");
							// found
							isParsed = true;
							break;
						}
					}
				}
			}
			// The location row is hidden for DTH and whenever an operator was matched, because the
			// location task then decides its final state. In every other case the row is shown and
			// the chosen location is cleared. For example, deleting one digit of a 10-digit number
			// leaves 9 characters, so the user must pick a location again while the provider stays
			// selected.
			if (serviceType.equalsIgnoreCase("D") | isParsed)
			{
				// not required the location for DTH
				LinearLayout layoutLocation = (LinearLayout) findViewById(R.id.locationLayout);
				layoutLocation.setVisibility(View.GONE);
			}
			else
			{
				LinearLayout layoutLocation = (LinearLayout) findViewById(R.id.locationLayout);
				layoutLocation.setVisibility(View.VISIBLE);
				TextView txtLocation = (TextView) findViewById(R.id.txtProviderLocation);
				txtLocation.setText("");
				selectedLocation = null;
			}
		}

		/**
		 * beforeTextChanged and afterTextChanged are required by TextWatcher and do nothing here.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	/**
	 * Loads either the provider list (isProviderLookup true) or the locations of one provider
	 * (false) on a background thread. Meanwhile it hides both side-menu lists and shows a blocking
	 * dialog; onPostExecute shows the list that was loaded and refreshes its adapter.
	 */
	public class ProviderLookupTask extends AsyncTask<String, Void, Void>
	{
		// dialog to show while loading
		public LoadingDialog progressDialog = new LoadingDialog(DirectoryAddItemsActivity.this);

		// service type
		public String serviceType;
		// takes service provider Lookup details
		public boolean isProviderLookup;
		// Id for location lookup
		public String lookupValue;

		/**
		 * lookupValue is the provider id for a location lookup; the provider branch never reads
		 * it, so callers pass "0" there.
		 */
		public ProviderLookupTask(String serviceType, String lookupValue, boolean isProviderLookup)
		{
			this.serviceType = serviceType;
			this.lookupValue = lookupValue;
			this.isProviderLookup = isProviderLookup;
		}

		@Override
		public void onPreExecute()
		{
			// hide lists while loading
			ListView listOne = (ListView) findViewById(R.id.lstLocation);
			// Both lists are hidden so that old entries are not shown while the lists are being
			// rewritten.
			listOne.setVisibility(View.GONE);
			listOne = (ListView) findViewById(R.id.lstServiceProvider);
			listOne.setVisibility(View.GONE);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params)
		{
			// The load methods run their HTTP call and parsing synchronously on this thread,
			// writing into providers or locations; they post their own error alerts to the UI
			// thread.
			if (isProviderLookup)
			{
				// load providers
				loadServiceProvidersFor(DirectoryAddItemsActivity.this, serviceType);
			}
			else
			{
				// load location
				loadLocationsFor(DirectoryAddItemsActivity.this, lookupValue, serviceType);
			}
			// If AppState.items is empty after the load, DialogUtils.loadEntries is called. This
			// happens on the background thread.
			if (AppState.items.size() < 1)
			{
				DialogUtils.loadEntries(DirectoryAddItemsActivity.this);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			// Runs on the UI thread, which owns the views, so the list can be shown and the
			// adapter notified here.
			progressDialog.dismiss();
			// Only the list that was loaded is made visible again; the other stays hidden from
			// onPreExecute.
			if (isProviderLookup)
			{
				ListView listOne = (ListView) findViewById(R.id.lstServiceProvider);
				listOne.setVisibility(View.VISIBLE);
				// update adapter
				providerAdapter.notifyDataSetChanged();
			}
			else
			{
				ListView listOne = (ListView) findViewById(R.id.lstLocation);
				listOne.setVisibility(View.VISIBLE);
				// update adapter
				locationAdapter.notifyDataSetChanged();
				boolean isFound = false;
				// For mobile numbers the number field is parsed again, and the location whose name
				// matches the parsed location name is selected. If the load failed, locations
				// keeps its earlier contents or stays empty, and the loop may find no match.
				if (serviceType.equalsIgnoreCase("M"))
				{
					// The field text is trimmed before parsing here, unlike in the watcher.
					NameAndEmail nameAndEmail = DialogUtils.parseNameAndEmail(((EditText) findViewById(R.id.edtMobileNumber)).getText().toString().trim());
					if (locations != null && locations.size() > 0)
					{
						for (UserCredentials location : locations)
						{
							if (location.locationName.equalsIgnoreCase(nameAndEmail.locationName))
							{
								selectedLocation = location;
								TextView txtLocation = (TextView) findViewById(R.id.txtProviderLocation);
								txtLocation.setText(selectedLocation.locationName);
								isFound = true;
								break;
							}
						}
					}
				}

				// Applies the same rule as the watcher: the location row is hidden for DTH or a
				// matched location, otherwise it is shown empty and any earlier choice is cleared.
				// For example, tapping the location field for a data card reloads the list and
				// ends here with selectedLocation cleared, so the user must tap a list entry
				// again.
				if (isFound | serviceType.equalsIgnoreCase("D"))
				{
					// not required the location for DTH
					LinearLayout layoutLocation = (LinearLayout) findViewById(R.id.locationLayout);
					layoutLocation.setVisibility(View.GONE);
				}
				else
				{
					LinearLayout layoutLocation = (LinearLayout) findViewById(R.id.locationLayout);
					layoutLocation.setVisibility(View.VISIBLE);
					TextView txtLocation = (TextView) findViewById(R.id.txtProviderLocation);
					txtLocation.setText("");
					selectedLocation = null;
				}
			}
		}
	}

	/**
	 * Dispatches on the clicked view id for the overlay button, the contact button, the two
	 * side-menu fields and the add button.
	 */
	@Override public void onClick(View view)
	{

		switch (view.getId())
		{
			// btnInvisible is an overlay shown while the side menu is open. Tapping it hides the
			// overlay and closes the menu only if the menu is still scrolled.
			case R.id.btnInvisible:
				Button btnInvisible = (Button) findViewById(R.id.btnInvisible);
				btnInvisible.setVisibility(View.GONE);
				if (sideMenu.isScrolled())
				{
					sideMenu.toggleScroll();
				}
			break;
			// If READ_CONTACTS is already granted, the picker opens at once. Otherwise the
			// request's result arrives in onRequestPermissionsResult under the same request code,
			// which opens the picker if the permission is granted.
			case R.id.btnContactList:
				// open contact picker
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
				{
					pickContact();
				}
				else
				{
					// request permission
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, 19715);
				}
			break;
			case R.id.txtProviderLocation:
				// Without a selected provider there is no id to look up locations by, so the tap
				// does nothing.
				if (selectedProvider != null)
				{
					Button btnInvisible1 = (Button) findViewById(R.id.btnInvisible);
					btnInvisible1.setVisibility(View.VISIBLE);
					sideMenu.toggleScroll();
					// load the location based on selected provider
					new ProviderLookupTask(serviceType, selectedProvider.providerId, false).execute("");
				}
			break;
			// Opens the side menu and reloads the provider list on each tap.
			case R.id.txtServiceProvider:
				Button btnInvisible1 = (Button) findViewById(R.id.btnInvisible);
				btnInvisible1.setVisibility(View.VISIBLE);
				sideMenu.toggleScroll();
				new ProviderLookupTask(serviceType, "0", true).execute("");
			break;
			// Validation depends on serviceType: each branch shows one alert for the first check
			// that fails, or starts AddToDirectoryTask when all checks pass.
			case R.id.btnAddToDirectory:
				EditText edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
				String mobileNumber = edtMobileNumber.getText().toString();
				EditText edtNickName = (EditText) findViewById(R.id.edtNickName);
				String nickName = edtNickName.getText().toString();

				// validate data
				if (serviceType.equalsIgnoreCase("M"))
				{
					// The mobile checks run in this order: non-empty, provider chosen, prefix
					// rule, then location. The number's length is not checked in this branch.
					if (mobileNumber.length() < 1)
					{
						// alert
						DialogUtils.showAlert(this, "Enter a valid mobile number.", "Okay");
					}
					else if (selectedProvider == null || selectedProvider.providerId.length() < 1)
					{
						// warn to select provider
						DialogUtils.showAlert(this, "Select a service provider.", "Okay");
					}
					else if (mobileNumber.startsWith("7") | mobileNumber.startsWith("8") | mobileNumber.startsWith("9")
							| (selectedProvider.providerId.equalsIgnoreCase("32") && !mobileNumber.startsWith("0")))
					{
						// Reached when the number starts with 7, 8 or 9, or when the provider id
						// is "32" and the number does not start with 0. For example, "6123456789"
						// passes only with provider "32", and "0123456789" fails with every
						// provider.
						if (selectedLocation == null || selectedLocation.locationId == null || selectedLocation.locationId.length() < 1)
						{
							// warn to select location
							DialogUtils.showAlert(this, "Select a provider location.", "Okay");
						}
						else
						{

							// async task to add to directory
							AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId, selectedLocation.locationId,
									mobileNumber, nickName);
							checkTask.execute("");
						}
					}
					else
					{
						DialogUtils.showAlert(this, "Enter a valid mobile number.", "Okay");
					}
				}
				else if (serviceType.equalsIgnoreCase("D"))
				{
					// DTH needs a provider with a non-empty id; the user does not choose a
					// location.
					if (selectedProvider == null)
					{
						// warn to select provider
						DialogUtils.showAlert(this, "Select a service provider.", "Okay");
					}
					else
					{
						String orderId = selectedProvider.providerId;
						if (orderId == null || orderId.length() <= 0)
						{
							// warn to select provider
							DialogUtils.showAlert(this, "Select a service provider.", "Okay");
						}
						else
						{
							// The id is parsed as an int to choose the per-operator rule below; it
							// comes from the server list or from the direct-recharge extra.
							int providerId = Integer.parseInt(orderId);

							// not required the location for DTH
							selectedLocation = new UserCredentials();
							// DTH sends location id "0" to the server, so selectedLocation is
							// replaced with a new object holding that id.
							selectedLocation.locationId = "0";

							// Except for id 34, which only needs a non-empty value, each case's
							// minimum length equals the maximum that setInputLabel sets for the
							// same id, so with that filter in place the entry must fill the field.
							// For example, id 22 needs 12 characters, so an 11-character entry
							// gets the alert.
							switch(providerId)
							{
								case 21:
									// only 10 digits allowed
									if (mobileNumber.length() < 10)
									{
										DialogUtils.showAlert(this, "Enter 10 digit customer Id..", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
								case 22:
									// only 12 digits allowed
									if (mobileNumber.length() < 12)
									{
										DialogUtils.showAlert(this, "Enter 12 digit smart card number..", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
								// The viewing card number must also start with 0: "01234567890"
								// passes and "12345678901" is rejected.
								case 23:
									// only 11 digits allowed
									if (mobileNumber.length() < 11)
									{
										DialogUtils.showAlert(this, "Enter 11 digit viewing card number. Which starts with 0.", "Okay");
									}
									else if (mobileNumber.startsWith("0"))
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
									else
									{
										DialogUtils.showAlert(this, "Enter a valid viewing card number start with 0..", "Okay");
									}
								break;
								case 24:
									// only 11 digits allowed
									if (mobileNumber.length() < 11)
									{
										DialogUtils.showAlert(this, "Enter 11 digit smart card number.", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
								case 25:
									// only 10 digits allowed
									if (mobileNumber.length() < 10)
									{
										DialogUtils.showAlert(this, "Enter 10 digit subscriber Id.", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
								case 34:
									if (mobileNumber.length() < 1)
									{
										DialogUtils.showAlert(this, "Enter a valid customer Id.", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
								// Any other id uses the 12-character rule, matching the default
								// that setInputLabel applies.
								default:
									if (mobileNumber.length() < 12)
									{
										DialogUtils.showAlert(this, "Enter 12 digit subscriber Id.", "Okay");
									}
									else
									{
										// valid
										AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId,
												selectedLocation.locationId, mobileNumber, nickName);
										checkTask.execute("");
									}
								break;
							}
						}
					}
				}
				else
				{
					// Any serviceType other than M and D is validated as a data card: it must be
					// non-empty and start with 7, 8 or 9, and then a provider and a location are
					// required. The provider "32" exception does not apply here.
					if (mobileNumber.length() < 1)
					{
						// alert
						DialogUtils.showAlert(this, "Enter a valid data card number.", "Okay");
					}
					else if (mobileNumber.startsWith("7") | mobileNumber.startsWith("8") | mobileNumber.startsWith("9"))
					{
						if (selectedProvider == null || selectedProvider.providerId.length() < 1)
						{
							// warn to select provider
							DialogUtils.showAlert(this, "Select a service provider.", "Okay");
						}
						else if (selectedLocation == null || selectedLocation.locationId == null || selectedLocation.locationId.length() < 1)
						{
							// warn to select location
							DialogUtils.showAlert(this, "Select a provider location.", "Okay");
						}
						else
						{

							// async task to add to directory
							AddToDirectoryTask checkTask = new AddToDirectoryTask(serviceType, selectedProvider.providerId, selectedLocation.locationId,
									mobileNumber, nickName);
							checkTask.execute("");
						}
					}
					else
					{
						DialogUtils.showAlert(this, "Enter a valid mobile number.", "Okay");
					}
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Builds the screen in a fixed order: layout, registration, handler and side menu, text
	 * watcher, click listeners, intent-driven state, lists and adapters, type-specific layout, and
	 * finally the provider load.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_directory_additems);

		// register screen name with the application
		JRIApplication application = (JRIApplication) getApplicationContext();
		application.trackScreen(DirectoryAddItemsActivity.class.getSimpleName());
		// register for finishing on exit
		ActivityRegistry.activities.addElement(this);

		resources = getResources();
		// The handler is created here on the UI thread, so the posts from background tasks run on
		// that thread; the tasks started below rely on it existing.
		uiHandler = new Handler();
		// scroller layout
		sideMenu = (ScrollerLinearLayout) findViewById(R.id.menu_content_side_slide_layout);

		// set input listeners
		EditText edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		// The watcher is attached before the number is prefilled below, so those setText calls run
		// it. Because providers is still null at that point, a prefilled number cannot select an
		// operator; for non-DTH types it only shows the location row and clears selectedLocation.
		edtMobileNumber.addTextChangedListener(new MobileNumberWatcher());
		// listener to identify mobile number and select provider and location

		View view = findViewById(R.id.viewHeader);
		headerHelper = new HomeHeader(this, view, 1);
		// to handle header
		Button btnAdd = (Button) findViewById(R.id.btnAddToDirectory);
		btnAdd.setOnClickListener(this);

		Button btnInvisible = (Button) findViewById(R.id.btnInvisible);
		btnInvisible.setOnClickListener(this);

		Button btnContactList = (Button) findViewById(R.id.btnContactList);
		btnContactList.setOnClickListener(this);
		// capture service type
		Intent intent = getIntent();
		// A direct recharge takes its service type from serviceType and builds the selected
		// provider from providerId and providerName. Both the location lookup here and the provider lookup further down are
		// started.
		if (intent.getBooleanExtra("IS_DIRECT_RECHARGE", false))
		{
			// The code that follows dereferences this object, so the extra must be present
			// whenever IS_DIRECT_RECHARGE is true.
			directRechargeInfo = (LocationRequest) intent.getSerializableExtra("DIRECT_RECHARGE_INFO");

			serviceType = directRechargeInfo.serviceType;
			// set operator name
			PaymentRequest directRechargePaymentInfo = new PaymentRequest();
			// Only the provider's id and name are known for a direct recharge, so a new provider
			// object is built instead of picking one from the loaded list.
			directRechargePaymentInfo.providerId = directRechargeInfo.providerId;
			directRechargePaymentInfo.providerName = directRechargeInfo.providerName;
			selectedProvider = directRechargePaymentInfo;
			isDirectRecharge = true;

			TextView txtServiceProvider = (TextView) findViewById(R.id.txtServiceProvider);
			txtServiceProvider.setText(selectedProvider.providerName);

			// For DTH, the input label and length limit are set here from the operator id, because
			// no list click will set them; onItemClick uses the same table.
			if (serviceType.equalsIgnoreCase("D"))
			{
				try
				{
					int operatorInfoId = Integer.parseInt(
							selectedProvider.providerId);    // DTH has specific characteristics based on the operator type

					switch(operatorInfoId)
					{
						case 21:
							setInputLabel("Customer Id", 10);
						break;
						case 22:
							setInputLabel("Smart Card Number", 12);
						break;
						case 23:
							setInputLabel("Viewing Card Number", 11);
						break;
						case 24:
							setInputLabel("Smart Card Number", 11);
						break;
						case 25:
							setInputLabel("Subscriber Id", 10);
						break;
						case 34:
							setInputLabel("Customer Id", 10);
						break;
						default:
							setInputLabel("Subscriber ID", 12);
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			edtMobileNumber.setText(directRechargeInfo.number);
			new ProviderLookupTask(serviceType, selectedProvider.providerId, false).execute("");
		}
		else
		{
			// Without a direct recharge, the service type comes from the SERVICE_TYPE extra and no
			// provider is preselected.
			serviceType = intent.getStringExtra("SERVICE_TYPE");

			if (intent.getBooleanExtra("IS_FROM_REGISTRATION", false))
			{
				isFromRegistration = true;
				// A registering user's number is prefilled; as with a direct recharge, the watcher
				// runs but cannot match an operator yet.
				edtMobileNumber.setText(intent.getStringExtra("REGISTRED_MOBILE_NO"));
			}
		}

		TextView prefix = (TextView) findViewById(R.id.txt91);
		TextView txtTitle = (TextView) findViewById(R.id.txtAddText);
		TextView txtMobileDthDataCardLabel = (TextView) findViewById(R.id.txtMobileDTHDatacard);

		// service providers list
		providers = new ArrayList<PaymentRequest>();

		// locations list
		locations = new ArrayList<UserCredentials>();

		// service provider list and adapter
		ListView listOne = (ListView) findViewById(R.id.lstServiceProvider);
		// The adapters hold these exact list objects; the parse methods clear and refill them in
		// place, so notifyDataSetChanged picks up the new entries.
		providerAdapter = new OperatorItemAdapter(this, R.layout.layout_select_item, providers);
		listOne.setDivider(null);
		// remove divider
		listOne.setAdapter(providerAdapter);
		// This activity handles clicks for both lists, and onItemClick tells them apart by list
		// id.
		listOne.setOnItemClickListener(this);
		// location list and adapter
		listOne = (ListView) findViewById(R.id.lstLocation);
		locationAdapter = new ItemPickerAdapter(this, R.layout.layout_select_item, locations);
		listOne.setDivider(null);
		// remove divider
		listOne.setAdapter(locationAdapter);
		listOne.setOnItemClickListener(this);

		// Only the mobile type shows the prefix view and the contacts button.
		if (serviceType.equalsIgnoreCase("M"))
		{
			// mobile service selected
			prefix.setVisibility(View.VISIBLE);
			btnContactList.setVisibility(View.VISIBLE);
			txtTitle.setText(resources.getString(R.string.add_your_mobile_txt));
			txtMobileDthDataCardLabel.setText(resources.getString(R.string.mobile_number_txt));
			edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
			edtMobileNumber.setHint("Enter 10 digit mobile number.");
		}
		else if (serviceType.equalsIgnoreCase("D"))
		{
			// DTH service selected
			txtTitle.setText(resources.getString(R.string.add_your_dth_txt));
			txtMobileDthDataCardLabel.setText(resources.getString(R.string.dth_service_txt));
			// change the input hint
			edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
			// For DTH the layout is rebuilt so that the service provider section sits above the
			// number section. Both sections go into a new RelativeLayout inside layoutSwipView,
			// with the number section placed below the provider section by id.
			edtMobileNumber.setHint("Enter 10 digit subscriber Id.");
			LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.layoutNumber);
			LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layoutService);

			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(parentParams);

			LinearLayout parent = (LinearLayout) findViewById(R.id.layoutSwipView);

			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lparams2.addRule(RelativeLayout.BELOW, linearLayout2.getId());
			parent.removeAllViews();
			layout.addView(linearLayout2, lparams);
			layout.addView(linearLayout1, lparams2);
			parent.addView(layout);
		}
		else
		{
			txtTitle.setText(resources.getString(R.string.add_your_datacard_txt));
			txtMobileDthDataCardLabel.setText(resources.getString(R.string.data_card_no_txt));
			// change the input hint
			edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
			edtMobileNumber.setHint("Enter 10 digit data card number.");
		}

		// load service providers
		new ProviderLookupTask(serviceType, "0", true).execute("");

		// The side-menu fields get their click listeners last, after the lists and adapters they
		// open exist.
		TextView txtProvider = (TextView) findViewById(R.id.txtProviderLocation);
		txtProvider.setOnClickListener(this);
		txtProvider = (TextView) findViewById(R.id.txtServiceProvider);
		txtProvider.setOnClickListener(this);
	}


	/**
	 * Handles a tap in either side-menu list: it stores the tapped entry as the selection, shows
	 * its name and, for DTH providers, relabels the input.
	 */
	@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long identifier)
	{
		int viewId = adapterView.getId();
		switch (viewId)
		{
			case R.id.lstServiceProvider:
				// position indexes providers directly; this matches the adapter because the
				// adapter wraps this same list.
				selectedProvider = providers.get(position);
				// update UI
				TextView txtProvider = (TextView) findViewById(R.id.txtServiceProvider);
				txtProvider.setText(selectedProvider.providerName);

				// Choosing a DTH provider relabels the input and resets its maximum length. A
				// non-numeric providerId is caught and leaves the label unchanged.
				if (serviceType.equalsIgnoreCase("D"))
				{
					try
					{
						int operatorInfoId = Integer.parseInt(
								selectedProvider.providerId);    // DTH has specific characteristics based on the operator type

						switch(operatorInfoId)
						{
							case 21:
								setInputLabel("Customer Id", 10);
							break;
							case 22:
								setInputLabel("Smart Card Number", 12);
							break;
							case 23:
								setInputLabel("Viewing Card Number", 11);
							break;
							case 24:
								setInputLabel("Smart Card Number", 11);
							break;
							case 25:
								setInputLabel("Subscriber Id", 10);
							break;
							case 34:
								setInputLabel("Customer Id", 10);
							break;
							default:
								setInputLabel("Subscriber ID", 12);
							break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			break;
			case R.id.lstLocation:
				// A location tap only sets the selection; it does not re-run the location matching
				// from the number.
				selectedLocation = locations.get(position);
				// update UI
				txtProvider = (TextView) findViewById(R.id.txtProviderLocation);
				txtProvider.setText(selectedLocation.locationName);
			break;
			default:
			break;
		}
		// Every tap ends by hiding the overlay button and toggling the side menu that holds the
		// lists.
		findViewById(R.id.btnInvisible).setVisibility(View.GONE);
		sideMenu.toggleScroll();
	}

	/**
	 * Runs on the ProviderLookupTask background thread: it fetches the provider list for the
	 * service type with a GET and parses it into providers. Failures are reported by alerts posted
	 * to uiHandler.
	 */
	public final void loadServiceProviders(String serviceType)
	{
		try
		{
			String url = "";
			// posts data to download the service provider list
			HttpRequest httpRequest = new HttpRequest();
			// Any type other than M or D uses the data card URL.
			if (serviceType.equalsIgnoreCase("M"))
			{
				// mobile operators
				url = AppConfig.getMobileProvidersUrl();
			}
			else if (serviceType.equalsIgnoreCase("D"))
			{
				// DTH operators
				url = AppConfig.getDthProvidersUrl();
			}
			else
			{
				// datacard operators
				url = AppConfig.getDataCardProvidersUrl();
			}

			httpRequest.sendGet(url);

			// Uses the same outcome split as AddToDirectoryTask; a 200 whose message is not "OK"
			// leaves providers as it was.
			if (httpRequest.failed)
			{
				// network error
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Posted runnables run on the UI thread, where dialogs can be shown.
						Activity activity = DirectoryAddItemsActivity.this;
						String bodyText = activity.getResources().getString(R.string.network_error_body_txt);
						DialogUtils.showAlert(activity, bodyText, "Ok");
					}
				});
			}
			else
			{
				int responseCode = httpRequest.responseCode;
				if (responseCode == HttpURLConnection.HTTP_OK)
				{
					// success
					String message = httpRequest.getResponseMessage();

					if (message.equals("OK"))
					{
						// process data
						parseServiceProviders(httpRequest.getResponseText());
					}
				}
				else
				{
					// server error
					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Activity activity = DirectoryAddItemsActivity.this;
							String bodyText = activity.getResources().getString(R.string.server_error_body_txt);
							DialogUtils.showAlert(activity, bodyText, "Ok");
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread: it posts the provider id and service type and parses the
	 * reply into locations, with the same error handling as loadServiceProviders.
	 */
	public final void loadLocations(String serviceProviderId, String serviceType)
	{
		try
		{
			// posts data to download the location id
			HttpRequest httpRequest = new HttpRequest();

			String url = "https://m.topup.example" + "/appwrap/GetServiceProviderLocation.aspx";
			// post map
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// post params
			dataMap.put("ctrlServiceProviderId", serviceProviderId);
			dataMap.put("ctrlServiceProviderType", serviceType);
			// post request
			httpRequest.sendPost(url, dataMap);

			if (httpRequest.failed)
			{
				// network error
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Activity activity = DirectoryAddItemsActivity.this;
						String bodyText = activity.getResources().getString(R.string.network_error_body_txt);
						DialogUtils.showAlert(activity, bodyText, "Ok");
					}
				});
			}
			else
			{
				int responseCode = httpRequest.responseCode;
				if (responseCode == HttpURLConnection.HTTP_OK)
				{
					// success
					String message = httpRequest.getResponseMessage();

					if (message.equals("OK"))
					{
						// process data
						parseLocations(httpRequest.getResponseText());
					}
				}
				else
				{
					// server error
					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Activity activity = DirectoryAddItemsActivity.this;
							String bodyText = activity.getResources().getString(R.string.server_error_body_txt);
							DialogUtils.showAlert(activity, bodyText, "Ok");
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Expects a NewDataSet object whose Table member is either one object or an array of objects,
	 * each with locationid and LocationName; the locations list is cleared and refilled in place.
	 */
	public final void parseLocations(String responseData)
	{
		try
		{
			JSONObject rootObject = new JSONObject(responseData);
			JSONObject dataObject = rootObject.getJSONObject("NewDataSet");
			int itemCount = dataObject.length();
			// An empty NewDataSet leaves the previous locations untouched. A missing NewDataSet
			// throws and is only printed, with the same effect.
			if (itemCount > 0)
			{
				ArrayList<UserCredentials> dataItems = locations;
				// The list is cleared before Table is parsed, so a JSONException partway through
				// the loop leaves only the entries read before it.
				if (dataItems.size() > 0)
				{
					dataItems.clear();
				}
				try
				{
					// The server sends a single location as a bare object and several locations as
					// an array, so both shapes are handled. Any other type adds nothing and leaves
					// the list empty; for example, a Table object holding locationid "5" gives
					// exactly one entry.
					Object object = dataObject.get("Table");
					// from Table node, single item or array
					if (object instanceof JSONObject)
					{
						JSONObject jsonObject = (JSONObject) object;
						UserCredentials directoryRequest = new UserCredentials();

						// Validation and AddToDirectoryTask read locationId, and the UI shows
						// locationName.
						directoryRequest.locationId = jsonObject.getString("locationid");
						directoryRequest.locationName = jsonObject.getString("LocationName");

						dataItems.add(directoryRequest);
					}
					else if (object instanceof JSONArray)
					{
						JSONArray jsonArray = dataObject.getJSONArray("Table");
						int length = jsonArray.length();

						// for all locations present
						for (int index = 0; index < length; index++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(index);
							UserCredentials directoryRequest = new UserCredentials();

							directoryRequest.locationId = jsonObject.getString("locationid");
							directoryRequest.locationName = jsonObject.getString("LocationName");

							dataItems.add(directoryRequest);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// This reassigns the same object, so the adapter still holds the list it was built
				// with.
				locations = dataItems;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike parseLocations, this reads Table only as an array. A single-object Table makes
	 * getJSONArray throw, which leaves the already cleared list empty.
	 */
	public final void parseServiceProviders(String responseData)
	{
		try
		{
			JSONObject rootObject = new JSONObject(responseData);
			JSONObject dataObject = rootObject.getJSONObject("NewDataSet");
			int itemCount = dataObject.length();
			if (itemCount > 0)
			{
				ArrayList<PaymentRequest> dataItems = providers;
				if (dataItems.size() > 0)
				{
					dataItems.clear();
				}
				try
				{
					JSONArray jsonArray = dataObject.getJSONArray("Table");
					int length = jsonArray.length();

					// for all service providers present
					for (int index = 0; index < length; index++)
					{
						JSONObject object = jsonArray.getJSONObject(index);
						PaymentRequest operatorInfo = new PaymentRequest();

						// providerId is later parsed as an int for DTH.
						operatorInfo.providerId = object.getString("serviceproviderid");
						operatorInfo.providerName = object.getString("ServiceProviderName");
						// A missing or non-numeric limit throws and stops the loop, keeping the
						// providers added before it.
						operatorInfo.maxRechargeValue = object.getDouble("MaxRechargeVal");
						operatorInfo.minRechargeValue = object.getDouble("MinRechargeVal");

						// HasTalviNo is read as a string; only "1" sets hasTalviNo, and any other
						// value leaves the field as the new object had it.
						String popularTopupService = object.getString("HasTalviNo");

						// if popular recharges are true
						if (popularTopupService.equalsIgnoreCase("1"))
						{
							operatorInfo.hasTalviNo = true;
						}

						dataItems.add(operatorInfo);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				providers = dataItems;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	// handles the add to directory response
	public final void handleAddResponse(String responseData)
	{
		// Runs on the AddToDirectoryTask background thread and touches the UI only through
		// uiHandler. It reads NewDataSet.StatusResult into a ResultStatus and then posts one of
		// three actions: if the result is not pending, it shows the message and logs out on
		// confirm; if approved, it navigates; otherwise it shows the message.
		try
		{
			// process server response data
			JSONObject rootObject = new JSONObject(responseData);
			JSONObject dataObject = rootObject.getJSONObject("NewDataSet");

			final ResultStatus resultStatus = new ResultStatus();

			// A JSONException in this inner block is printed, and the status keeps whatever was
			// set before the failure.
			try
			{
				JSONObject statusResult = dataObject.getJSONObject("StatusResult");

				resultStatus.statusCode = statusResult.getInt("Status");
				resultStatus.setMessage(statusResult.getString("Message"));
				// stores user message

				if (!resultStatus.isApproved())
				{
					// for errors
					if (dataObject.has("ErrorResult"))
					{
						// When the result is not approved and an ErrorResult is present, its Error
						// text replaces the Message, so the user sees the error reason.
						JSONObject errorResult = dataObject.getJSONObject("ErrorResult");

						// sets the message
						String errorString = errorResult.getString("Error");
						resultStatus.setMessage(errorString);
					}
				}

				// if invalid customer
				if (statusResult.has("ValidCustomer"))
				{
					// errorCode is the ValidCustomer value when present, otherwise 1.
					int validCustomer = statusResult.getInt("ValidCustomer");
					resultStatus.errorCode = validCustomer;
				}
				else
				{
					resultStatus.errorCode = 1;
				}

				// if wrong password
				if (statusResult.has("WrongPassword"))
				{
					// Only the presence of WrongPassword matters; its value is not read.
					resultStatus.setFlagged(true);
				}
				else
				{
					resultStatus.setFlagged(false);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			String returnValue = "";

			// StatusResult is read again outside the inner try. If it is missing, this throws to
			// the outer catch, so no alert or navigation happens and the task just closes its
			// dialog.
			JSONObject statusResult = dataObject.getJSONObject("StatusResult");
			if (statusResult.has("RturnOutputID"))
			{
				returnValue = statusResult.getString("RturnOutputID");
			}

			final String returnId = returnValue;

			// The non-pending check returns before isApproved is consulted, so an approved result
			// reaches navigation only when isPending is also true.
			if (!resultStatus.isPending())
			{
				// not pending status, show error and return
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(DirectoryAddItemsActivity.this, resultStatus.message, "Okay", new CustomAlertDialog.AlertActionListener()
						{
							@Override
							public void onConfirm()
							{
								// close all alerts
								DialogUtils.logout(DirectoryAddItemsActivity.this);
							}
						});
					}
				});
				return;
			}

			if (resultStatus.isApproved())
			{
				// continue with recharge, if required open new activity
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A direct recharge continues to payment only if the server returned a
						// RturnOutputID; otherwise the user goes back to DirectoryActivity, as for
						// a plain add.
						if (isDirectRecharge && returnId.length() > 0)
						{
							// build recharge details
							RechargeRequest payInfo = new RechargeRequest();
							// The returned id becomes mobileDthId, while the limits, amount and
							// hasTalviNo are copied from the direct-recharge data that started
							// this screen.
							payInfo.mobileDthId = returnId;
							payInfo.providerId = selectedProvider.providerId;
							payInfo.providerName = selectedProvider.providerName;

							EditText edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
							payInfo.mobileNumber = edtMobileNumber.getText().toString();

							payInfo.maxRechargeValue = directRechargeInfo.maxRechargeValue;
							payInfo.minRechargeValue = directRechargeInfo.minRechargeValue;
							payInfo.amount = directRechargeInfo.amount;
							payInfo.hasTalviNo = directRechargeInfo.hasTalviNo;

							String serviceType = directRechargeInfo.serviceType;

							// The service type is taken from directRechargeInfo, not from the
							// possibly restored field. The serviceId codes are "1" for M, "2" for D
							// and "3" otherwise.
							if (serviceType.equalsIgnoreCase("M"))
							{
								payInfo.serviceId = "1";
							}
							else if (serviceType.equalsIgnoreCase("D"))
							{
								payInfo.serviceId = "2";
							}
							else
							{
								payInfo.serviceId = "3";
							}

							Intent intent = new Intent(DirectoryAddItemsActivity.this, RechargeActivity.class);
							intent.putExtra("RECHARGE_INFO", payInfo);
							startActivity(intent);
						}
						else
						{
							// Here serviceType is the activity field, because the local variable
							// is scoped to the branch above.
							Intent intent = new Intent(DirectoryAddItemsActivity.this, DirectoryActivity.class);
							intent.putExtra("SERVICE_TYPE", serviceType);
							startActivity(intent);
						}
						// finish runs after either navigation, so this screen does not stay on the
						// back stack.
						finish();
					}
				});
			}
			else
			{
				// not approved
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogUtils.showAlert(DirectoryAddItemsActivity.this, resultStatus.message, "Okay");
					}
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// capture handler to access from inner class
	public static Handler getHandler(DirectoryAddItemsActivity activity)
	{
		return activity.uiHandler;
	}

	/**
	 * These static helpers forward to instance methods with an explicit activity argument; the
	 * inner tasks call them with DirectoryAddItemsActivity.this.
	 */
	public static void handleAddResponseFor(DirectoryAddItemsActivity activity, String responseData)
	{
		activity.handleAddResponse(responseData);
	}

	public static void loadLocationsFor(DirectoryAddItemsActivity directoryAddItemsActivity, String serviceProviderId, String serviceType)
	{
		directoryAddItemsActivity.loadLocations(serviceProviderId, serviceType);
	}

	public static void loadServiceProvidersFor(DirectoryAddItemsActivity directoryAddItemsActivity, String serviceType)
	{
		directoryAddItemsActivity.loadServiceProviders(serviceType);
	}

	/**
	 * open the contact picker
	 */
	public void pickContact()
	{
		// The picker's target is the contacts list, so the result carries a contact URI rather
		// than a phone number; onActivityResult looks the number up from it.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// pass control
		startActivityForResult(intent, contactPickRequestCode);
	}

	/*
	 * set input label for multi operator
	 */
	@SuppressLint("DefaultLocale") public final void setInputLabel(String label, int digitCount)
	{
		TextView mobileNumberLabel = (TextView) findViewById(R.id.txtMobileDTHDatacard);
		EditText edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);

		mobileNumberLabel.setText(label);
		// setFilters replaces every filter on the field, so only this length cap remains, and a
		// later call with another count overrides it.
		InputFilter filterArray[] = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(digitCount);
		edtMobileNumber.setFilters(filterArray);
		// For example, ("Smart Card Number", 12) gives the hint "Enter 12 digit smart card
		// number." and stops input at 12 characters.
		edtMobileNumber.setHint("Enter " + digitCount + " digit " + label.toLowerCase() + ".");
		edtMobileNumber.setSingleLine();    // set single line so that more than allowed chars are not typed
	}


	@SuppressWarnings("deprecation") @Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only the request code and a non-null intent are checked; resultCode is not.
		if (requestCode == contactPickRequestCode && intent != null)
		{
			// Get the URI and query the content provider for the phone number
			Uri contactUri = intent.getData();

			// managedQuery ties this cursor to the activity lifecycle, so it is not closed here,
			// unlike the phones cursor below.
			Cursor cursor = managedQuery(contactUri, null, null, null, null);

			// If the cursor returned is valid, get the phone number
			if (cursor.moveToFirst())
			{
				String phoneId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// HAS_PHONE_NUMBER is read as a string, and only "1" continues to the phone
				// lookup.
				if (hasPhone.equalsIgnoreCase("1"))
				{
					// Phones are selected by contact id, and only the first row is used when the
					// contact has several numbers.
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + phoneId, null, null);

					if (phones.moveToNext())
					{
						String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The number is normalized for the field: first the "+91" prefix is
						// removed, then one leading 0, then brackets, dashes and spaces. For
						// example, "+91 98765-43210" becomes "9876543210", and "09876 543210"
						// becomes "9876543210".
						if (number.startsWith("+91"))
						{
							number = number.replace("+91", "");
						}
						if (number.startsWith("0"))
						{
							number = number.replaceFirst("0", "");
						}
						if (number.contains("("))
						{
							number = number.replace("(", "");
						}
						if (number.contains(")"))
						{
							number = number.replace(")", "");
						}
						if (number.contains("-"))
						{
							number = number.replace("-", "");
						}
						if (number.contains(" "))
						{
							number = number.replace(" ", "");
						}
						EditText edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
						// Setting the text runs MobileNumberWatcher, so a 10-digit mobile number
						// picked from contacts selects its operator and location just as typing
						// does.
						edtMobileNumber.setText(number);
					}
					phones.close();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Back first closes the side menu if it is open. Otherwise the direct-recharge and
	 * registration flows ask before exiting, and the normal flow just goes back.
	 */
	@Override public void onBackPressed()
	{
		if (sideMenu.isScrolled())
		{
			// close slide menu
			sideMenu.toggleScroll();
		}
		else
		{
			if (isDirectRecharge || isFromRegistration)
			{
				// confirmation to close
				DialogUtils.showAlert(this, getResources().getString(R.string.exit_alert_txt), "Okay", "Cancel", new CustomAlertDialog.AlertActionListener()
				{
					@Override
					public void onConfirm()
					{
						// when clicked on ok
						Intent goToNextActivity = new Intent(DirectoryAddItemsActivity.this, HomeActivity.class);
						// HomeActivity is started with CLEAR_TOP and the EXIT extra, and then
						// every activity in ActivityRegistry is finished and the registry is
						// emptied.
						goToNextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// clears all pending activities
						goToNextActivity.putExtra("EXIT", true);
						// request for exit
						startActivity(goToNextActivity);
						ActivityRegistry.finishAll();
						ActivityRegistry.clearRegistry();
					}
				});
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The request code must match the one passed to requestPermissions in onClick.
		if (requestCode == 19715)
		{
			// received permission to read contacts

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// permission was granted
				pickContact();
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Runs after onCreate when the activity is recreated, so these saved values replace the ones
	 * onCreate set from the intent; the keys match onSaveInstanceState.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Prints the value onCreate set, before it is replaced below.
		System.out.println("=========onRestoreInstanceState=serviceType=" + serviceType);

		serviceType = savedInstanceState.getString("SERVICE_TYPE");
		selectedProvider = (PaymentRequest) savedInstanceState.getSerializable("SERVICE_PROVIDER_ITEM");
		selectedLocation = (UserCredentials) savedInstanceState.getSerializable("LOCATION_ITEM");
		directRechargeInfo = (LocationRequest) savedInstanceState.getSerializable("DIRECT_RECHARGE_DATA");
	}


	@Override
	public void onResume()
	{
		// refreshAll is called each time the screen comes to the foreground, so the header is
		// refreshed on every resume.
		super.onResume();
		// refresh UI data
		headerHelper.refreshAll();
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		System.out.println("=========onSaveInstanceState=serviceType=" + serviceType);
		// The four keys must match those read in onRestoreInstanceState; the provider, location
		// and direct-recharge objects are stored in the Bundle as Serializable.
		outState.putString("SERVICE_TYPE", serviceType);
		outState.putSerializable("SERVICE_PROVIDER_ITEM", selectedProvider);
		outState.putSerializable("LOCATION_ITEM", selectedLocation);
		outState.putSerializable("DIRECT_RECHARGE_DATA", directRechargeInfo);
	}

	@Override
	public void onDestroy()
	{
		// Removes the entry added in onCreate, so ActivityRegistry.finishAll no longer reaches
		// this instance.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
