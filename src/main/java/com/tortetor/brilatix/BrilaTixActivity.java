/*
 * Shows a list of past recharges fetched from the server each time the screen resumes. onResume
 * starts a RepeatListTask, which shows a blocking loading dialog and posts the stored customer id
 * and token. On an OK response the task passes the body to parseRepeatList through handleResponse,
 * still on the background thread. parseRepeatList sends every UI change back to the main thread,
 * either through the handler made in onCreate or through runOnUiThread, and fills the same
 * recharges list the adapter was built on. Network and HTTP errors are posted as dialog runnables
 * built from the task.
 */
package com.tortetor.brilatix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import app.ui.dialog.DialogUtils;
import app.home.menu.CustomAlertDialog;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.brilatix.ui.BrilaTixAdapter;
import app.brilatix.ui.BrilaTixNetworkErrorDialog;
import app.brilatix.ui.BrilaTixServerErrorDialog;
import app.data.model.ReportFilter;
import app.data.model.ResultStatus;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;
import app.response.ResponseParser;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrilaTixActivity extends Activity {

    public HomeHeader headerBar;
    public Handler handler;

    /**
     * The adapter is built on this list, so parseRepeatList fills this same object and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    public ArrayList<ReportFilter> recharges;
    public BrilaTixAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repeat_recharge);

        JRIApplication application = (JRIApplication) getApplicationContext();
        application.trackScreen(BrilaTixActivity.class.getSimpleName());

        // Added here and removed in onDestroy, so ActivityRegistry.activities holds this activity
        // only while it is alive.
        ActivityRegistry.activities.addElement(this);
        // Created on the main thread, so runnables posted to it from the background task run on
        // the main thread; it must exist before onResume starts the task.
        handler = new Handler();

        View header = findViewById(R.id.viewHeader);
        headerBar = new HomeHeader(this, header, 4);

        ListView repeatView = findViewById(R.id.lstRepeatList);
        recharges = new ArrayList<ReportFilter>();
        repeatView.setDivider(null);

        adapter = new BrilaTixAdapter(this, R.layout.layout_repeat_recharge, recharges);
        repeatView.setAdapter(adapter);
    }

    /**
     * Called from doInBackground, so it never touches views directly. A status that is not pending
     * shows the server message and logs out once it is confirmed. Otherwise an approved status
     * fills the list and any other status just shows the message. A body that is not JSON or has
     * no NewDataSet is only printed.
     */
    public final void parseRepeatList(String responseText) {

        try {

            ResponseParser parser = new ResponseParser();
            JSONObject object = new JSONObject(responseText);
            final JSONObject dataSet = object.getJSONObject("NewDataSet");
            final ResultStatus status = parser.parseStatus(dataSet);

            // This check comes before the approval check, so an approved response reaches the list
            // branch only when it is also pending.
            if (!status.isPending()) {
                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.showAlert(BrilaTixActivity.this,
                                status.message, "Okay",
                                new CustomAlertDialog.AlertActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        DialogUtils.logout(BrilaTixActivity.this);
                                    }
                                });
                    }
                };
                handler.post(task);
                return;
            }

            if (status.isApproved()) {

                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        // Parsing happens inside the UI runnable, so recharges changes on the same
                        // thread that then notifies the adapter.
                        parser.parseRechargeOffers(recharges, dataSet);

                        adapter.notifyDataSetChanged();
                    }
                };
                runOnUiThread(task);
            } else {

                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.showAlert(BrilaTixActivity.this,
                                status.message, "Okay");
                    }
                };
                handler.post(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Handler getHandler(BrilaTixActivity activity) {
        return activity.handler;
    }

    public static void handleResponse(BrilaTixActivity activity, String responseText) {
        activity.parseRepeatList(responseText);
    }

    /**
     * An inner class, so it can use the activity's preferences and handler. Its loading dialog
     * cannot be cancelled and is dismissed in onPostExecute, after the response has been handled
     * or an error has been posted.
     */
    public class RepeatListTask extends AsyncTask<String, Void, Void> {

        public LoadingDialog progressDialog = new LoadingDialog(BrilaTixActivity.this);
        // Read by the error dialogs posted from doInBackground.
        public final BrilaTixActivity activity = BrilaTixActivity.this;

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(String... uri) {

            try {

                HttpRequest request = new HttpRequest();
                SharedPreferences preferences = getSharedPreferences(
                        "jri_app_store", MODE_PRIVATE);

                String urlPath = "https://m.mobile-topup.example"
                        + "/appwrap/WebFunGetLastTenSuccessfulRecordForAPP.aspx";

                String customerId = preferences.getString("customerId",
                        "");
                String uniqueId = preferences.getString("uniqueId",
                        "");

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("ctrlCustomerId", customerId);
                parameters.put("ctrlToken", uniqueId);

                request.sendPost(urlPath, parameters);

                Runnable task = null;
                // Checks run in this order: transport failure, then a non-200 code, then the
                // response message. A 200 reply whose message is not exactly OK is dropped with no
                // dialog.
                if (request.failed) {
                    task = new BrilaTixNetworkErrorDialog(this);
                    getHandler(BrilaTixActivity.this).post(task);
                    return null;
                }
                if (request.responseCode != HttpURLConnection.HTTP_OK) {
                    task = new BrilaTixServerErrorDialog(this);
                    getHandler(BrilaTixActivity.this).post(task);
                    return null;
                }
                if (request.getResponseMessage().equals("OK")) {
                    String responseText = request.getResponseText();
                    handleResponse(BrilaTixActivity.this, responseText);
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

    @Override
    public void onResume() {
        super.onResume();

        // A fresh task is made on every resume because an AsyncTask can run only once;
        // doInBackground ignores the string argument.
        RepeatListTask task = new RepeatListTask();
        task.execute("");

        headerBar.refreshAll();
    }

    @Override
    public void onDestroy() {
        ActivityRegistry.activities.removeElement(this);
        super.onDestroy();
    }
}
