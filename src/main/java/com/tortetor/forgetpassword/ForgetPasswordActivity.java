/*
 * Implements a screen where a user asks for a password reset by email. A click on the button
 * checks the typed address, then checks for a connected Wi-Fi or mobile network, and then starts
 * ForgotPasswordTask, which posts the address to a remote form. While the task runs it shows a
 * loading dialog the user can't cancel. It sends transport failures and non-200 replies to error
 * dialogs, and passes a 200 "OK" body to processResponse, which parses the JSON and shows its
 * message in an alert. Background code reaches the UI only through the handler created in
 * onCreate.
 */
package com.tortetor.forgetpassword;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.ui.dialog.DialogUtils;
import app.net.http.HttpRequest;
import app.data.model.ResultStatus;
import app.core.common.LoadingDialog;
import forgetpassword.ForgetPasswordNetworkErrorDialog;
import forgetpassword.ForgetPasswordServerErrorDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {


    /**
     * Bound to the UI thread because it is created in onCreate; doInBackground and processResponse
     * post dialogs through it, since they run off that thread.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_password);
        ((JRIApplication) getApplicationContext()).trackScreen(ForgetPasswordActivity.class.getSimpleName());
        this.handler = new Handler();
        Button btnGetPassword = (Button) findViewById(R.id.btnGetPassword);
        btnGetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetPassword:
                EditText edtEmailId = (EditText) findViewById(R.id.edtEmailId);
                String email = edtEmailId.getText().toString();
                if (DialogUtils.isValidEmail(email)) {
                    // Check for network
                    boolean isNetworkAvailable = false;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // With no active network, or with background data turned off, the flag stays
                    // false and the network alert is shown.
                    if (networkInfo != null && connectivityManager.getBackgroundDataSetting()) {
                        int netType = networkInfo.getType();
                        int netSubtype = networkInfo.getSubtype();
                        // Wi-Fi and any mobile network count only when isConnected() is true;
                        // other network types leave the flag false.
                        if (netType == ConnectivityManager.TYPE_WIFI) {
                            isNetworkAvailable = networkInfo.isConnected();
                        } else if (netType == ConnectivityManager.TYPE_MOBILE && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyManager
                                .isNetworkRoaming()) {
                            isNetworkAvailable = networkInfo.isConnected();
                        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                            isNetworkAvailable = networkInfo.isConnected();
                        }
                    }
                    if (!isNetworkAvailable) {
                        String networkBody = getResources().getString(R.string.network_error_body_txt);
                        DialogUtils.showAlert(this, networkBody, "Okay");
                    } else {
                        // doInBackground ignores the empty-string argument and reads the email
                        // stored by the constructor.
                        new ForgotPasswordTask(email).execute("");
                    }
                } else {
                    String errorBody = "Please enter a valid Email Id.";
                    DialogUtils.showAlert(this, errorBody, "Okay");
                }
                break;
        }
    }

    public class ForgotPasswordTask extends
            AsyncTask<String, Void, Void> {

        public final ForgetPasswordActivity activity = ForgetPasswordActivity.this;
        public String email;
        /**
         * Built when the task is constructed, with the activity as its context, so it belongs to
         * the screen that started the request.
         */
        public LoadingDialog progressDialog = new LoadingDialog(ForgetPasswordActivity.this);

        public ForgotPasswordTask(String email) {
            this.email = email;
        }

        @Override
        public void onPreExecute() {
            // The dialog can't be cancelled, so it stays up until onPostExecute dismisses it, and
            // that happens even if doInBackground threw.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                HttpRequest request = new HttpRequest();
                String url = "https://m.topupservice.example" + "/appwrap/forgotpassword.aspx";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ctrlEmail", this.email);
                request.sendPost(url, map);
                // The checks run in order: a transport failure first, then a 200 status whose
                // message must be exactly "OK". A 200 reply with any other message shows nothing,
                // and every other status code shows the server error dialog.
                if (request.failed) {
                    handler.post(new ForgetPasswordNetworkErrorDialog(this));
                } else if (request.responseCode == HttpURLConnection.HTTP_OK) {
                    if (request.getResponseMessage().equals("OK")) {
                        processResponse(request.getResponseText());
                    }
                } else {
                    handler.post(new ForgetPasswordServerErrorDialog(this));
                }
            } catch (Exception e) {
                // An exception here is only printed; the user gets no dialog beyond the loading
                // one being dismissed.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
        }
    }

    public final void processResponse(String response) {
        try {
            // The reply must look like {"NewDataSet":{"StatusResult":{...},"ErrorResult":{...}}}.
            // If it doesn't parse or NewDataSet is missing, the outer catch runs and no alert is
            // posted.
            JSONObject jsonData = new JSONObject(response).getJSONObject("NewDataSet");
            final ResultStatus result = new ResultStatus();
            // If StatusResult or its fields are missing, this inner catch lets the alert still be
            // posted with whatever message was set up to that point.
            try {
                JSONObject statusResult = jsonData.getJSONObject("StatusResult");
                result.statusCode = statusResult.getInt("Status");
                result.setMessage(statusResult.getString("Message"));
                // For a reply that isn't approved, the Error text in ErrorResult, when present,
                // replaces the status message.
                if (!result.isApproved()) {
                    if (jsonData.has("ErrorResult")) {
                        JSONObject eResult = jsonData.getJSONObject("ErrorResult");
                        result.setMessage(eResult.getString("Error"));
                    }
                }
                // Defaults to 1 when ValidCustomer is absent. For example,
                // {"Status":0,"Message":"Sent"} gives errorCode 1 and flagged false.
                result.errorCode = statusResult.has("ValidCustomer") ? statusResult.getInt("ValidCustomer") : 1;
                // Only the presence of the WrongPassword key sets the flag; its value is never
                // read.
                if (statusResult.has("WrongPassword")) {
                    result.setFlagged(true);
                } else {
                    result.setFlagged(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This method runs on the task's background thread, so the alert has to be posted to
            // the handler.
            handler.post(new Runnable() {
                public void run() {
                    DialogUtils.showAlert(ForgetPasswordActivity.this, result.message, "Okay");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
