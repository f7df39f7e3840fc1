/*
 * Loads recharge plans for a provider and service, resolving a location first. onCreate reads the
 * ids and location name from the intent. For service "2" it loads plans at once with a placeholder
 * location; for any other service it fetches the location list first. LocationListLoader fills the
 * shared locations list through parseLocations and picks the entry whose name matches
 * locationName. If no name matches, the user picks a location in locationDialog. Either path
 * starts PlanGridLoader, which fills planGroups through parsePlanGroups and builds the pager from
 * that list. Errors are posted to handler, so their dialogs appear on the UI thread.
 */
package com.tortetor.talvino;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.DialogUtils;
import app.directory.ItemPickerAdapter;
import app.data.model.UserCredentials;
import app.data.model.PlanCategory;
import app.data.model.ResultStatus;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.net.http.HttpRequest;
import app.talvino.PlanPagerAdapter;
import app.talvino.PlanGridNetworkError;
import app.talvino.LocationListNetworkError;
import app.talvino.PlanGridServerError;
import app.talvino.LocationListServerError;
import app.response.ResponseParser;
import app.widget.SelectDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.utils.MyPagerTabStrip;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists popular recharge plans for one provider and service, resolving a location first unless the
 * service needs none. Each location's locationId is sent to the server, and its locationName is
 * matched against CSV_LOCATION_NAME.
 */
public class TalviNoActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public String serviceProviderId;
	public String serviceId;
	public String locationName;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the loaders' background
	 * threads run on the UI thread.
	 */
	public Handler handler;
	
	public ViewPager pager;
	/**
	 * parseLocations fills this list in place, and locationAdapter wraps the same instance. It
	 * must only be mutated and then followed by notifyDataSetChanged, never replaced.
	 */
	public ArrayList<UserCredentials> locations;
	/**
	 * Filled by parsePlanGroups and read back through getPlanGroups when the pager adapter is
	 * built.
	 */
	public ArrayList<PlanCategory> planGroups;
	public ItemPickerAdapter locationAdapter;
	public PlanPagerAdapter pagerAdapter;
	public SelectDialog locationDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_popular_plan);

		JRIApplication application = (JRIApplication) this.getApplicationContext();
		application.trackScreen(TalviNoActivity.class.getSimpleName());

		// Added here and removed in onDestroy, so the shared registry holds this activity only for
		// its lifetime.
		ActivityRegistry.activities.addElement(this);

		this.handler = new Handler();

		Intent intent = this.getIntent();
		String serviceProviderName = intent.getStringExtra("SERVICE_PROVIDER_NAME");

		this.serviceProviderId = intent.getStringExtra("SERVICE_PROVIDER_ID");
		this.serviceId = intent.getStringExtra("SERVICE_TYPE_ID");
		this.locationName = intent.getStringExtra("CSV_LOCATION_NAME");

		Button button = (Button) this.findViewById(R.id.btnLocationList);
		button.setOnClickListener(this);

		this.planGroups = new ArrayList<PlanCategory>();
		this.pager = (ViewPager) this.findViewById(R.id.pager);

		/* setup location list dialog */
		this.locationDialog = new SelectDialog(this);
		this.locationDialog.setLayout(R.layout.layout_select_list);
		ListView listView = (ListView) this.locationDialog.findViewById(R.id.lstSelectMenu);
		listView.setOnItemClickListener(this);
		
		this.locations = new ArrayList<UserCredentials>();
		this.locationAdapter = new ItemPickerAdapter(this, R.layout.layout_select_item, this.locations);
		listView.setAdapter(locationAdapter);
		
		TextView rechatgePlanLabel = (TextView) this.findViewById(R.id.txtRechatgePlanLabel);
		rechatgePlanLabel.setText(serviceProviderName + " " +
				this.getResources().getString(R.string.recharge_plans_txt));
		
		// Service id "2" needs no location. A placeholder with id "0" and an empty name is sent,
		// and the location button is hidden.
		if (this.serviceId.equalsIgnoreCase("2")) {
			UserCredentials location = new UserCredentials();
			location.locationId = "0";
			location.locationName = "";
			button.setVisibility(View.INVISIBLE);
			new PlanGridLoader(location).execute("");

		} else {
			// Other services fetch the location list first; that loader's onPostExecute picks the
			// location and starts the plan load.
			new LocationListLoader().execute("");

		}

	}

	/**
	 * Runs on the loader's background thread. On an approved status it appends the parsed
	 * locations to the shared list; otherwise it posts the server's status message as an alert to
	 * the UI thread. Malformed JSON is only logged, and the list is left unchanged.
	 */
	public final void parseLocations(String responseText) {
		try {
			ResponseParser parser = new ResponseParser();
			JSONObject jsonResponse = new JSONObject(responseText);
			JSONObject newDataSetResponse = jsonResponse.getJSONObject("NewDataSet");
			final ResultStatus status = parser.parseStatus(newDataSetResponse);

			if (status.isApproved()) {
				parser.parseLocations(newDataSetResponse, this.locations);
			} else {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// Show error message

						DialogUtils.showAlert(TalviNoActivity.this, status.message, "Okay");
					}
				};
				this.handler.post(runnable);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The response is either a JSON object or a JSON array. An object carries a status and is
	 * checked only for a rejection message. An array is parsed into planGroups. Any other
	 * top-level value is ignored.
	 */
	public final void parsePlanGroups(String responseText) {
		try {

			ResponseParser parser = new ResponseParser();
			JSONTokener jsonTokener = new JSONTokener(responseText);
			// nextValue reads only the first value, so its runtime type decides which branch below
			// runs.
			Object jsonToken = jsonTokener.nextValue();

			if (jsonToken instanceof JSONObject) {
				final JSONObject jsonResponse = (JSONObject) jsonToken;
				final JSONObject newDataSetResponse = jsonResponse.getJSONObject("NewDataSet");
				final ResultStatus status = parser.parseStatus(newDataSetResponse);

				if (!status.isApproved()) {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							// Show error message

							DialogUtils.showAlert(TalviNoActivity.this, status.message, "Okay");
						}
					};
					this.handler.post(runnable);
				}
			} else if (jsonToken instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) jsonToken;
				parser.parsePlanGroups(jsonArray, this.planGroups);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnLocationList:
				this.locationDialog.open();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same locations list that the dialog's adapter shows.
		UserCredentials location = this.locations.get(position);
		this.locationDialog.close();

		new PlanGridLoader(location).execute("");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		this.serviceProviderId = savedInstanceState.getString("SERVICE_PROVIDER_ID");
		this.serviceId = savedInstanceState.getString("SERVICE_ID");
		this.locationName = savedInstanceState.getString("CSV_LOCATION_NAME");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read in onRestoreInstanceState. The service id is saved
		// under "SERVICE_ID" here, not under the intent's "SERVICE_TYPE_ID".
		outState.putString("SERVICE_PROVIDER_ID", this.serviceProviderId);
		outState.putString("SERVICE_ID", this.serviceId);
		outState.putString("CSV_LOCATION_NAME", this.locationName);
	}

	public class LocationListLoader extends AsyncTask<String, Integer, Void> {

		public LoadingDialog progressDialog;
		// Read by the error runnables posted from doInBackground.
		public final TalviNoActivity activity = TalviNoActivity.this;

		public LocationListLoader() {
			this.progressDialog = new LoadingDialog(TalviNoActivity.this);
		}

		@Override
		public void onPreExecute() {
			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		@Override
		public Void doInBackground(String... args) {
			try {

				HttpRequest http = new HttpRequest();
				String actionLink =  "https://m.mobiletopup.example/appwrap" + "/GetLocationList.aspx";

				String serviceType = getServiceId(TalviNoActivity.this);
				String serviceProviderID = getServiceProviderId(TalviNoActivity.this);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ctrlServiceID", serviceType);
				params.put("ctrlServiceProviderID", serviceProviderID);
				params.put("ctrlLocationID", "0");

				http.sendPost(actionLink, params);

				// A transport failure and a non-200 reply post different error runnables and skip
				// parsing; onPostExecute still runs afterwards.
				if (http.failed) {
					TalviNoActivity.this.handler.post(new LocationListNetworkError(this));
					return null;
				} else if (http.responseCode != HttpURLConnection.HTTP_OK) {
					TalviNoActivity.this.handler.post(new LocationListServerError(this));
					return null;
				}

				String status = http.getResponseMessage();

				// Parsing happens only when the response message is exactly "OK"; otherwise the
				// list is left as it was.
				if (status.equals("OK")) {
					String responseText = http.getResponseText();
					TalviNoActivity.this.parseLocations(responseText);
				}

			} catch (Exception error) {
				error.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			this.progressDialog.dismiss();

			// The list was changed on the background thread, so the adapter is refreshed here on
			// the UI thread before the dialog can show it.
			locationAdapter.notifyDataSetChanged();

			boolean locationFound = false;

			// Takes the first location whose name matches locationName, ignoring case; for
			// example, "delhi" matches "Delhi". An empty or failed load finds nothing and falls
			// through to the prompt below.
			for (UserCredentials location : locations) {
				if (location.locationName.equalsIgnoreCase(TalviNoActivity.this.locationName)) {
					new PlanGridLoader(location).execute("");
					locationFound = true;
					break;
				}
			}

			// With no match, the user is asked to pick a location, which happens through onClick
			// and onItemClick.
			if (!locationFound) {
				DialogUtils.showAlert(TalviNoActivity.this,
						TalviNoActivity.this.getResources().getString(R.string.select_location_view_plans_txt),
						"Okay");

			}

		}

	}

	public class PlanGridLoader extends AsyncTask<String, Integer, Void> {

		public UserCredentials location;
		public LoadingDialog progressDialog;
		// Read by the error runnables posted from doInBackground.
		public final TalviNoActivity activity = TalviNoActivity.this;

		public PlanGridLoader(UserCredentials location) {
			this.location = location;
			this.progressDialog = new LoadingDialog(TalviNoActivity.this);
		}

		@Override
		public void onPreExecute() {
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		@Override
		public Void doInBackground(String... args) {
			try {

				HttpRequest http = new HttpRequest();
				String actionLink = "https://m.mobiletopup.example/appwrap" + "/GetPopulateRechargesGrid.aspx";

				String serviceType = getServiceId(TalviNoActivity.this);
				String serviceProviderID = getServiceProviderId(TalviNoActivity.this);
				// The location id comes from the chosen or placeholder location given to the
				// constructor.
				String serviceLocationID = this.location.locationId;

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ctrlServiceID", serviceType);
				params.put("ctrlServiceProviderID", serviceProviderID);
				params.put("ctrlLocationID", serviceLocationID);
				params.put("ctrlPlanID", "0");

				http.sendPost(actionLink, params);

				if (http.failed) {
					TalviNoActivity.this.handler.post(new PlanGridNetworkError(this));
					return null;
				} else if (http.responseCode != HttpURLConnection.HTTP_OK) {
					TalviNoActivity.this.handler.post(new PlanGridServerError(this));
					return null;
				}

				String status = http.getResponseMessage();

				if (status.equals("OK")) {
					String responseText = http.getResponseText();
					TalviNoActivity.this.parsePlanGroups(responseText);
				}

			} catch (Exception error) {
				error.printStackTrace();
				// Unlike LocationListLoader, this loader also reports an unexpected exception to
				// the user as a server error.
				TalviNoActivity.this.handler.post(new PlanGridServerError(this));
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			this.progressDialog.dismiss();
			// A non-empty planGroups builds a fresh pager adapter and shows the tab strip and
			// scroll view; an empty list hides the scroll view.
			if (getPlanGroups(TalviNoActivity.this).size() > 0) {
				pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(), getPlanGroups(TalviNoActivity.this));
				pager.setAdapter(pagerAdapter);
				MyPagerTabStrip pagerTabStrip = (MyPagerTabStrip) TalviNoActivity.this.findViewById(R.id.pager_title_strip);
				pagerTabStrip.setVisibility(View.VISIBLE);
				ScrollView sView = (ScrollView) TalviNoActivity.this.findViewById(R.id.scrollView1);
				sView.setVisibility(View.VISIBLE);
			} else {
				ScrollView sView = (ScrollView) TalviNoActivity.this.findViewById(R.id.scrollView1);
				sView.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Static accessors the loaders use to read the owning activity's fields.
	 */
	public static String getServiceId(TalviNoActivity mActivity) {
		return mActivity.serviceId;
	}

	public static String getServiceProviderId(TalviNoActivity mActivity) {
		return mActivity.serviceProviderId;
	}

	public static ArrayList<PlanCategory> getPlanGroups(TalviNoActivity mActivity) {
		return mActivity.planGroups;
	}

	@Override
	public void onDestroy() {
		// Removes the registry entry added in onCreate.
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
