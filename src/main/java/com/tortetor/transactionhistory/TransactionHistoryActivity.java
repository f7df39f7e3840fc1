/*
 * Shows the signed-in customer's order history in an expandable list and reloads it every time the
 * screen resumes. onCreate builds the adapter around the shared `transactions` list. Each onResume
 * starts LoadHistoryTask, which posts the stored customer id and token on a background thread and
 * hands a successful reply to handleResponse. handleResponse parses the JSON off the UI thread and
 * posts every UI change through `handler`: it either refills the list or shows an alert. The
 * activity is kept in ActivityRegistry from onCreate until onDestroy.
 */
package com.tortetor.transactionhistory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import app.ui.dialog.DialogUtils;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.data.model.ResultStatus;
import app.data.model.Order;
import app.transactionhistory.adapter.TransactionHistoryAdapter;
import app.transactionhistory.adapter.TransactionHistoryNetworkError;
import app.transactionhistory.adapter.TransactionHistoryServerError;
import app.core.common.LoadingDialog;
import app.core.common.ActivityRegistry;
import app.response.ResponseParser;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryActivity extends Activity{
	
	/**
	 * Created in onCreate on the UI thread, so runnables posted from the background task run on
	 * that thread.
	 */
	public Handler handler;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled in place, never
	 * reassigned.
	 */
	public ArrayList<Order> transactions;
	public TransactionHistoryAdapter adapter;
	public HomeHeader headerHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transaction_history);
		((JRIApplication)getApplicationContext()).trackScreen(TransactionHistoryActivity.class.getSimpleName());
		// Removed again in onDestroy.
		ActivityRegistry.activities.addElement(this);
		handler = new Handler();		
		transactions = new ArrayList<Order>();	
		View headerView = findViewById(R.id.viewHeader);
		headerHelper = new HomeHeader(this, headerView, 3);
		
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		adapter = new TransactionHistoryAdapter(transactions, expandableListView);		
		
		// These adapter fields are set after construction but before setAdapter, so they are in
		// place before the list first asks for views.
		adapter.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter.activity = this;  
		expandableListView.setAdapter(adapter);		
		
	}
	
	
	/**
	 * Shows a non-cancelable dialog, runs the request and parsing in doInBackground, then
	 * dismisses the dialog in onPostExecute.
	 */
	public class LoadHistoryTask extends AsyncTask<String, Void, Void> {		
		
		public Activity activity = TransactionHistoryActivity.this;
		
		/**
		 * Built when the task object is created, which is in onResume on the UI thread.
		 */
		public LoadingDialog progressDialog = new LoadingDialog(TransactionHistoryActivity.this);
		
		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public Void doInBackground(String... urls) {
			try {
				
				HttpRequest request = new HttpRequest();	
				
				SharedPreferences preferences = getSharedPreferences("jri_app_store",
						Activity.MODE_PRIVATE);			
				String url = "https://m.topup.example" + "/appwrap/GetTransactionHistoryList.aspx";			
				// A missing key gives an empty string, and the request is still sent.
				String customer = preferences.getString("customerId", "");					
				String token = preferences.getString("uniqueId", "");				
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("ctrlSessionCustomerId", customer);
				postParams.put("ctrlToken", token);	
				// Every filter is left empty.
				postParams.put("ctrlDateFrom", "");
				postParams.put("ctrlDateTo", "");
				postParams.put("ctrlOrderNo", "");
				postParams.put("ctrlServiceId", "");
				postParams.put("ctrlMobileDTHNo", "");
				postParams.put("ctrlAmount", "");
				postParams.put("ctrlOrderStatus", "");
				postParams.put("ctrlOrderBy", "");
				postParams.put("ctrlOrderType", "");
				// Only page 0 with a page size of 10 is requested, so at most the first ten orders
				// are asked for.
				postParams.put("ctrlCurrentPage", "0");
				postParams.put("ctrlPageSize", "10");
				
				request.sendPost(url, postParams);						

				if(request.failed) {
					handler.post(new TransactionHistoryNetworkError(this));
				}
				else {
					if(request.responseCode == HttpURLConnection.HTTP_OK) {
						// A 200 response whose message is not "OK" falls through and does nothing;
						// the dialog is still dismissed afterwards.
						if (request.getResponseMessage().equals("OK")) {							
						   dispatchResponse(TransactionHistoryActivity.this, request.getResponseText());	
						}
					} else { 
						handler.post(new TransactionHistoryServerError(this));
					}				 
				}	
				
			} catch (Exception e) {
				// Any exception is only printed, and onPostExecute still runs and dismisses the
				// dialog.
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		public void onPostExecute(Void result) {
			
			// The adapter is refreshed here too, after every load.
			if(!TransactionHistoryActivity.this.isFinishing()) {				
				progressDialog.dismiss();
			    adapter.notifyDataSetChanged();
			}
		}
		
		
	}
	
	
	/**
	 * Forwards directly to the instance method, so parsing stays on the background thread that
	 * calls it.
	 */
	public static void dispatchResponse(TransactionHistoryActivity activity, String content){
		activity.handleResponse(content);
	}
	
	public final void handleResponse(String content) {
		try {

			ResponseParser parser = new ResponseParser();
			JSONObject response = new JSONObject(content);
			// Both the status and the orders are read from this one object. A reply without it
			// throws JSONException and shows the server-error alert.
			final JSONObject statusElement = response.getJSONObject("NewDataSet");			
			final ResultStatus status = parser.parseStatus(statusElement);

			// A non-pending status shows its message and returns before any order is read;
			// confirming that alert signs out.
			if(!status.isPending()) {		
				handler.post(new Runnable() {				
					@Override
					public void run() {
						DialogUtils.showAlert(TransactionHistoryActivity.this, status.message, "Okay", new CustomAlertDialog.AlertActionListener(){
							@Override
							public void onConfirm() {
								DialogUtils.logout(TransactionHistoryActivity.this);
							}							
						});
					}
				});
				
				return;
			}

			if(status.isApproved()) {

				// Parsed here, off the UI thread; the list that the adapter holds changes on it.
				final ArrayList<Order> orders = parser.parseOrders(new ArrayList<Order>(), statusElement);
				// The list is filled in place, so the adapter's reference stays valid.
				handler.post(new Runnable() {
					@Override
					public void run() {
						transactions.clear();
						transactions.addAll(orders);
						adapter.notifyDataSetChanged();
					}
				});

			} else {
				// The status passed the isPending check but not isApproved, so the message is
				// shown and the list keeps its old contents.
				handler.post(new Runnable() {				
					@Override
					public void run() {
						DialogUtils.showAlert(TransactionHistoryActivity.this, status.message, "Okay");
					}
				});

			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showAlert(TransactionHistoryActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
				}
			});
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// A new task runs on every resume, so returning to this screen reloads the history. The
		// string argument is never read.
		new LoadHistoryTask().execute("");	
		headerHelper.refreshAll();
	}

	@Override
	public void onDestroy() {
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
