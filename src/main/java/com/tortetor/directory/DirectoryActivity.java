/*
 * Shows the saved directory entries for three service types, coded "M", "D" and "R", with one tab
 * button for each. A tab click restyles the tabs through updateTabs and starts a
 * DirectoryLoadTask. That task posts the stored customer id, token and service code from a worker
 * thread. A 200 "OK" reply goes through forwardResponse to parseResponse, which refills the shared
 * directories list on the UI thread and refreshes the adapter. Network errors, server errors and
 * status alerts are posted through handler, and serviceType holds the current tab across
 * recreation through the saved-state bundle.
 */
package com.tortetor.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.ui.dialog.DialogUtils;
import app.directory.DirectoryAdapter;
import app.directory.DirectoryNetworkErrorAlert;
import app.directory.DirectoryRefreshAction;
import app.directory.DirectoryServerErrorAlert;
import app.data.model.DirectoryItem;
import app.data.model.ResultStatus;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.R;
import com.tortetor.pushnotificationmanager.PushAlertActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivity extends Activity implements OnClickListener {
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the load task's
	 * worker thread run on the UI thread.
	 */
	public Handler handler;
	public HomeHeader header;
	public DirectoryAdapter adapter;
	public Button addButton;
	/**
	 * The same list object is handed to the adapter, so the entries parseResponse writes into it
	 * are what the list view shows.
	 */
	public ArrayList<DirectoryItem> directories;
	/**
	 * Current tab code, one of "M", "D" or "R" as set by onClick; it is passed to the add screen
	 * and saved for recreation.
	 */
	public String serviceType = "M";

	@Override
	public void onBackPressed() {
		// Back first opens the side menu; only with the menu showing does it ask to exit.
		if (!header.slidingMenu.isMenuShowing()) {
			// A menuSide of 0 toggles the primary sliding menu; any other value opens the
			// secondary menu.
			if (header.menuSide == 0)
				header.slidingMenu.toggle();
			else
				header.slidingMenu.showSecondaryMenu();
			return;
		}
		// Reached only while the menu is showing; confirming goes to HomeActivity with the "EXIT"
		// flag and finishes every registered activity and sub-activity.
		DialogUtils.showAlert(this, getResources().getString(R.string.exit_alert_txt), "Okay", "Cancel", new CustomAlertDialog.AlertActionListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(DirectoryActivity.this, HomeActivity.class);
				// CLEAR_TOP removes the activities above an existing HomeActivity in the task
				// instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				DirectoryActivity.this.startActivity(intent);
				ActivityRegistry.finishSubActivities();
				ActivityRegistry.finishActivities();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_directory);
		
		((JRIApplication) getApplicationContext()).trackScreen(DirectoryActivity.class.getSimpleName());
		// Registering lets ActivityRegistry.finishActivities close this screen on exit; onDestroy
		// removes it again.
		ActivityRegistry.activities.addElement(this);
		handler = new Handler();
		
		directories = new ArrayList<DirectoryItem>();
		
		View menuHeader = findViewById(R.id.viewHeader);
		header = new HomeHeader(this, menuHeader, 1);
		
		Button serviceBtn = (Button) findViewById(R.id.btnMobile);
		// The first tab starts highlighted on the left tab background to match the default
		// serviceType of "M".
		serviceBtn.setBackgroundResource(R.drawable.mobile_icon_hover);
		serviceBtn.setOnClickListener(this);
		
		serviceBtn = (Button) findViewById(R.id.btnDTH);
		serviceBtn.setOnClickListener(this);
		
		serviceBtn = (Button) findViewById(R.id.btnDataCard);
		serviceBtn.setOnClickListener(this);
		
		addButton = (Button) findViewById(R.id.btnAddMobileDTHDatacard);
		addButton.setOnClickListener(this);
		
		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.layoutTab);
		tabLayout.setBackgroundResource(R.drawable.left_tab);
		
		ExpandableListView directoryListView = (ExpandableListView) findViewById(R.id.directoryListView);
		DirectoryRefreshAction refreshAction = new DirectoryRefreshAction(this);
		// The refresh action and list view are given to the adapter along with the shared
		// directories list.
		adapter = new DirectoryAdapter(this, directories, directoryListView, refreshAction);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter.inflater = inflater;
		
		directoryListView.setAdapter(adapter);
		
		SharedPreferences pref = getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
		String msg = pref.getString("fcm_message", "");
		
		// A non-empty stored "fcm_message" opens PushAlertActivity over this screen; the empty
		// default opens nothing.
		if(!msg.equalsIgnoreCase(""))
		{
			Intent intent = new Intent(DirectoryActivity.this, PushAlertActivity.class);
			DirectoryActivity.this.startActivity(intent);
		}
		
		// The add screen names the type it added, so the list opens on that tab; a recreated
		// screen opens on the tab it showed.
		String addedType = savedInstanceState != null ? savedInstanceState.getString("SERVICE_TYPE")
				: getIntent().getStringExtra("SERVICE_TYPE");
		if ("D".equals(addedType) || "R".equals(addedType)) {
			// Going through onClick sets serviceType, restyles the tabs and starts the load for
			// that tab, so the return skips a second default load. For example, "D" clicks btnDTH
			// and "R" clicks btnDataCard; "M" or no value falls through to the default load.
			onClick(findViewById(addedType.equals("D") ? R.id.btnDTH : R.id.btnDataCard));
			return;
		}
		// Loads the default "M" tab.
		DirectoryLoadTask loadTask = new DirectoryLoadTask(serviceType);
		loadTask.execute("");
	}
	
	/**
	 * Static accessor the load task uses to post its error alerts onto the UI thread.
	 */
	public static Handler getHandler(DirectoryActivity directoryActivity) {
		return directoryActivity.handler;
	}
	
	/**
	 * Called from doInBackground, so parseResponse starts on the worker thread and moves its own
	 * UI work onto the main thread.
	 */
	public static void forwardResponse(DirectoryActivity directoryActivity, String responseText, String servicePrv) {
		directoryActivity.parseResponse(responseText, servicePrv);
	}
	
	/**
	 * Clears the adapter's items on the UI thread, resets all three icons to their plain
	 * drawables, then highlights the chosen icon and tab background.
	 */
	public final void updateTabs(String servicePrv) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.items.clear();
				adapter.notifyDataSetChanged();
			}
		});
		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.layoutTab);
		Button serviceBtn = (Button) findViewById(R.id.btnMobile);
		serviceBtn.setBackgroundResource(R.drawable.mobile_icon);
		serviceBtn = (Button) findViewById(R.id.btnDTH);
		serviceBtn.setBackgroundResource(R.drawable.dth_icon);
		serviceBtn = (Button) findViewById(R.id.btnDataCard);
		serviceBtn.setBackgroundResource(R.drawable.data_card);
		
		// Codes compare case-insensitively; any code other than "M" or "D" selects the right tab.
		if (servicePrv.equalsIgnoreCase("M")) {
			tabLayout.setBackgroundResource(R.drawable.left_tab);
			serviceBtn = (Button) findViewById(R.id.btnMobile);
			serviceBtn.setBackgroundResource(R.drawable.mobile_icon_hover);
		} else if (servicePrv.equalsIgnoreCase("D")) {
			tabLayout.setBackgroundResource(R.drawable.middle_tab);
			serviceBtn = (Button) findViewById(R.id.btnDTH);
			serviceBtn.setBackgroundResource(R.drawable.dth_icon_hover);
		} else {
			tabLayout.setBackgroundResource(R.drawable.right_tab);
			serviceBtn = (Button) findViewById(R.id.btnDataCard);
			serviceBtn.setBackgroundResource(R.drawable.data_card_icon_hover);
		}
	}
	
	public final void parseResponse(String responseText, String servicePrv) {
		try {
			ResponseParser parser = new ResponseParser();
			JSONObject jsonObject = new JSONObject(responseText);
			jsonObject = jsonObject.getJSONObject("NewDataSet");
			
			final JSONObject dataSet = jsonObject;
			// Only the "NewDataSet" object is handed to the parser; a missing key throws
			// JSONException before the list is touched.
			final ResultStatus status = parser.parseStatus(jsonObject);
			
			// A status that is not pending shows its message and logs out on Okay, leaving the
			// list as it was.
			if (!status.isPending()) {
				Runnable run = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(DirectoryActivity.this, status.message, "Okay", new CustomAlertDialog.AlertActionListener() {
							@Override
							public void onConfirm() {
								DialogUtils.logout(DirectoryActivity.this);
							}
						});
					}
				};
				handler.post(run);
				return;
			}
			
			if (status.isApproved()) {
				// Clears the old entries so a reload replaces the list instead of appending to it.
				if (directories.size() > 0)
					directories.clear();
				
				// The label and list code come from servicePrv, case-insensitively: "d" gives the
				// DTH text with "D", "r" gives the data card text with "R", and anything else
				// gives the mobile text with "M".
				String listType = "M";
				final String serviceLabel;
				if (servicePrv.equalsIgnoreCase("D")) {
					serviceLabel = getResources().getString(R.string.dth_service_txt);
					listType = "D";
				} else if (servicePrv.equalsIgnoreCase("R")) {
					serviceLabel = getResources().getString(R.string.datacard_service_txt);
					listType = "R";
				} else {
					serviceLabel = getResources().getString(R.string.mobile_service_txt);
				}
				final String finalServicePrv = listType;
				
				// Parsing into directories and notifying the adapter run together on the UI
				// thread, so the adapter is told at once about the rows the parser added.
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						parser.parseServiceProviders(dataSet, directories, serviceLabel, finalServicePrv);
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				// A pending but not approved status only shows its message; the list is left as it
				// was.
				Runnable run = new Runnable() {
					@Override
					public void run() {
						DialogUtils.showAlert(DirectoryActivity.this, status.message, "Okay");
					}
				};
				handler.post(run);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, with no alert, and the list is left unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		DirectoryLoadTask loadTask;

		switch (view.getId()) {
		case R.id.btnAddMobileDTHDatacard:
			// Opens the add screen for the current tab's code with request code 0; onCreate reads
			// the same "SERVICE_TYPE" key when this screen is started with it.
			Intent intent = new Intent(this, DirectoryAddItemsActivity.class);
			intent.putExtra("SERVICE_TYPE", serviceType);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnMobile:
			// Each tab case sets the code first, because updateTabs, the new task and the add
			// screen all read it. For example, btnDTH gives "D", the middle tab and the DTH add
			// label.
			serviceType = "M";
			updateTabs(serviceType);
			loadTask = new DirectoryLoadTask(serviceType);
			loadTask.execute("");
			addButton.setText(getResources().getString(R.string.add_mobile_txt));
			break;
		case R.id.btnDTH:
			serviceType = "D";
			updateTabs(serviceType);
			loadTask = new DirectoryLoadTask(serviceType);
			loadTask.execute("");
			addButton.setText(getResources().getString(R.string.add_dth_txt));
			break;
		case R.id.btnDataCard:
			serviceType = "R";
			updateTabs(serviceType);
			loadTask = new DirectoryLoadTask(serviceType);
			loadTask.execute("");
			addButton.setText(getResources().getString(R.string.add_datacard_txt));
			break;
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and restores the tab code; onCreate has already used the same key to
		// choose which tab to load.
		serviceType = savedInstanceState.getString("SERVICE_TYPE");
	}

	@Override
	public void onResume() {
		super.onResume();
		header.refreshAll();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated screen reopens on the tab it showed.
		outState.putString("SERVICE_TYPE", serviceType);
	}

	// ------------------------------------------------------------
	// Custom worker classes
	// ------------------------------------------------------------
	public class DirectoryLoadTask extends AsyncTask<String, Integer, Void> {
		/**
		 * Shown non-cancelable in onPreExecute and dismissed in onPostExecute, which runs after
		 * doInBackground returns whatever the outcome.
		 */
		public LoadingDialog progressDialog;
		/**
		 * Captured when the task is built, so the request keeps the code it was started with even
		 * if serviceType changes later.
		 */
		public String serviceType;
		// read by the error alerts posted from doInBackground
		public DirectoryActivity activity = DirectoryActivity.this;

		public DirectoryLoadTask(String serviceType) {
			progressDialog = new LoadingDialog(DirectoryActivity.this);
			this.serviceType = serviceType;
		}

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				HttpRequest request = new HttpRequest();
				HashMap<String, String> paramMap = new HashMap<String, String>();

				SharedPreferences pref = getSharedPreferences(
						"jri_app_store", Context.MODE_PRIVATE);

				String serviceUrl = "https://m.service.example"
						+ "/appwrap/GetMobileDTHDataCardListing.aspx";
				// Missing credentials fall back to empty strings and are still sent.
				String customerId = pref.getString("customerId", "");
				String uniqueId = pref.getString("uniqueId", "");

				paramMap.put("ctrlSessionCustomerId", customerId);
				paramMap.put("ctrlToken", uniqueId);
				paramMap.put("ctrlServicetype", this.serviceType);

				// Blocking POST on the worker thread; its failed flag, code and message decide
				// which branch below runs.
				request.sendPost(serviceUrl, paramMap);
				
				if (request.failed) {
					Runnable run = new DirectoryNetworkErrorAlert(this);
					DirectoryActivity.getHandler(DirectoryActivity.this).post(run);
				} else {
					if (request.responseCode == HttpURLConnection.HTTP_OK) {
						// A 200 reply whose message is not "OK" does nothing further.
						if (request.getResponseMessage().equals("OK")) {
							// Updating views on the main UI thread. Called
							// from background thread, posts a run command in UI.
							DirectoryActivity.forwardResponse(DirectoryActivity.this,
									request.getResponseText(), this.serviceType);
						}
					} else {
						// Any status other than 200 posts the server error alert.
						Runnable run = new DirectoryServerErrorAlert(this);
						DirectoryActivity.getHandler(DirectoryActivity.this).post(run);
					}
				}
			} catch (Exception ex) {
				// Exceptions are only logged; returning normally still lets onPostExecute dismiss
				// the dialog.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the entry added in onCreate so the registry stops finishing this activity.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
