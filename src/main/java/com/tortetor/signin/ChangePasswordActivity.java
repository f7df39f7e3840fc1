/*
 * Sets a numeric password for the user and then signs them in with it, optionally going straight
 * on to a recharge. onClick checks the form and starts ChangePasswordTask, which posts the stored
 * customer id, the stored token and the new password. An OK reply goes through processLogin to
 * handleLoginResult on the background thread. On approval the credentials are saved and the next
 * screen is chosen. That is the directory, or, when the intent carried direct-recharge data, a
 * recharge or add-item screen once fetchDthInfo has looked up an id. The handler made in onCreate
 * carries every dialog back to the main thread.
 */
package com.tortetor.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.ui.dialog.DialogUtils;
import app.text.EditTextUtils;
import app.util.AppConfig;
import app.core.common.LoadingDialog;
import app.net.http.HttpRequest;
import app.data.model.AppPreferences;
import app.data.model.LocationRequest;
import app.data.model.RechargeRequest;
import app.data.model.ResponseMessage;
import app.data.model.ResultStatus;
import app.response.ResponseParser;
import app.signin.callbacks.ChangePasswordOkayClick;
import app.signin.callbacks.ChangePasswordNetworkErrorDialog;
import app.signin.callbacks.ChangePasswordServerErrorDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.directory.DirectoryActivity;
import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.homescreen.R;
import com.tortetor.pushnotificationmanager.PushAlertActivity;
import com.tortetor.recharge.RechargeActivity;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    public Handler handler;
    /**
     * Read from the launching intent and saved again across recreation. It starts as an empty
     * LocationRequest and is replaced only when the direct-recharge flag is set.
     */
    public LocationRequest directRechargeData;
    public boolean isDirectRecharge = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_password);

        JRIApplication application = (JRIApplication) getApplicationContext();
        application.trackScreen(ChangePasswordActivity.class.getSimpleName());

        handler = new Handler();

        Button submitButton = findViewById(R.id.btnSubmitPassword);
        submitButton.setOnClickListener(this);

        Intent intent = getIntent();
        isDirectRecharge = intent.getBooleanExtra(
                "IS_DIRECT_RECHARGE", false);
        directRechargeData = new LocationRequest();
        if (isDirectRecharge) {
            directRechargeData = (LocationRequest) intent
                    .getSerializableExtra("DIRECT_RECHARGE_INFO");
        }

        SharedPreferences storePreferences = getSharedPreferences(
                "jri_app_store", MODE_PRIVATE);

        EditText editEmail = findViewById(R.id.edtEmailId);
        // Fills the email field from the stored emailId, or leaves it empty when none is saved.
        editEmail.setText(storePreferences.getString("emailId", ""));

        EditText pwdEditText = findViewById(R.id.edtPassword0);
        pwdEditText.requestFocus();

        SharedPreferences preferences = getSharedPreferences(
                "jri_app_store", Activity.MODE_PRIVATE);

        // Any stored push message opens PushAlertActivity on top of this screen; an empty or
        // missing value means nothing is waiting.
        String message = preferences.getString("fcm_message", "");
        if (!message.equalsIgnoreCase("")) {
            Intent intentNotify = new Intent(this, PushAlertActivity.class);
            startActivity(intentNotify);
        }
    }

    /**
     * Holds the email and password from the form so that handleLoginResult can save them after the
     * server approves the change.
     */
    public class ChangePasswordTask extends AsyncTask<String, Void, Void> {

        public final ChangePasswordActivity activity = ChangePasswordActivity.this;
        public LoadingDialog progressDialog = new LoadingDialog(ChangePasswordActivity.this);
        public String email;
        public String password;

        public ChangePasswordTask(String pwd, String emailId) {
            email = emailId;
            password = pwd;
        }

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
                        + "/appwrap/ChangePasswordForApp.aspx";

                String customerId = preferences.getString("customerId",
                        "");
                // The password from the form is sent as the new password. The email is not sent
                // and is used only after success.
                String newPassword = password;
                String uniqueId = preferences.getString("uniqueId",
                        "");

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("ctrlCustomerId", customerId);
                parameters.put("ctrlNewPwd", newPassword);
                parameters.put("ctrlToken", uniqueId);

                request.sendPost(urlPath, parameters);

                Runnable task = null;
                // Checks run in the same order as elsewhere: transport failure, then a non-200
                // code. Each posts an error runnable built from this task and returns early. A 200
                // reply with a message other than OK does nothing.
                if (request.failed) {
                    task = new ChangePasswordNetworkErrorDialog(this);
                    getHandler(ChangePasswordActivity.this).post(task);
                    return null;
                }
                if (request.responseCode != HttpURLConnection.HTTP_OK) {
                    task = new ChangePasswordServerErrorDialog(this);
                    getHandler(ChangePasswordActivity.this).post(task);
                    return null;
                }
                if (request.getResponseMessage().equals("OK")) {
                    String responseText = request.getResponseText();
                    // This runs on the background thread, so handleLoginResult may wait on
                    // fetchDthInfo's request and must post its dialogs through the handler.
                    processLogin(ChangePasswordActivity.this, email, password,
                            responseText);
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

    /**
     * A blocking lookup that handleLoginResult calls on the task's thread. It returns the parsed
     * id message, or null when the request fails, the code is not 200, the message is not OK, the
     * status is not approved or the body does not parse. Network errors, server errors and
     * refusals each post a dialog; the other two cases post nothing. Callers treat null as a
     * signal to stop.
     */
    public final ResponseMessage fetchDthInfo(String mobileDthValue, String flag, String customerId, String uniqueId) {

        ResponseMessage responseMessage = null;

        try {

            HttpRequest request = new HttpRequest();
            String urlPath = AppConfig.getValidateMobileDthUrl();

            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("ctrlMobileDTHValue", mobileDthValue);
            parameters.put("ctrlMobileDTHFlag", flag);
            parameters.put("ctrlCustomer", customerId);
            parameters.put("ctrlToken", uniqueId);

            request.sendPost(urlPath, parameters);

            Runnable task = null;
            if (request.failed) {
                task = new Runnable() {

                    @Override
                    public void run() {
                        ChangePasswordActivity.this.getResources()
                                .getString(R.string.network_error_header_txt);
                        DialogUtils.showAlert(ChangePasswordActivity.this,
                                ChangePasswordActivity.this.getResources()
                                        .getString(R.string
                                                .network_error_body_txt),
                                "Ok");
                    }
                };

                handler.post(task);
                return responseMessage;
            }
            if (request.responseCode != HttpURLConnection.HTTP_OK) {

                task = new Runnable() {

                    @Override
                    public void run() {
                        ChangePasswordActivity.this.getResources()
                                .getString(R.string.server_error_title_txt);
                        DialogUtils.showAlert(ChangePasswordActivity.this,
                                ChangePasswordActivity.this.getResources()
                                        .getString(R.string
                                                .server_error_body_txt),
                                "Ok");
                    }
                };
                handler.post(task);
                return responseMessage;
            }

            if (request.getResponseMessage().equals("OK")) {

                String responseText = request.getResponseText();

                try {

                    ResponseParser parser = new ResponseParser();
                    JSONObject object = new JSONObject(responseText);
                    JSONObject dataSet = object.getJSONObject("NewDataSet");

                    ResultStatus status = parser.parseStatus(dataSet);
                    // An unapproved status is handed to ChangePasswordOkayClick with this
                    // activity, and null is returned so the caller opens no screen.
                    if (!status.isApproved()) {
                        task = new ChangePasswordOkayClick(this, status);
                        handler.post(task);
                        return responseMessage;
                    }

                    // Parse DTH Info.
                    responseMessage = parser.parseMobileDthId(dataSet);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseMessage;
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure with an alert. The email must be
        // non-empty and valid, the password must be at least six characters and all digits, and
        // the confirmation must be non-empty and equal to it. For example, 12345 fails on length,
        // 12345a fails the digit check, and 1234567 passes both.
        if (view.getId() == R.id.btnSubmitPassword) {
            EditText editEmailId = findViewById(R.id.edtEmailId);
            String enteredEmailId = EditTextUtils.getText(editEmailId);

            EditText editPassword = findViewById(R.id.edtPassword0);
            String enteredCurrentPassword = EditTextUtils.getText(editPassword);

            EditText confirmPasswordEdit = findViewById(R.id.edtConfirmPassword);
            String enteredNewPassword = EditTextUtils.getText(confirmPasswordEdit);

            String errorMessage = null;
            if (enteredEmailId.length() < 1
                    || !DialogUtils.isValidEmail(enteredEmailId)) {
                errorMessage = "Please enter a valid email id.";
                DialogUtils.showAlert(this, errorMessage, "Okay");
                return;
            }

            if (enteredCurrentPassword.length() < 6) {
                errorMessage = "Please enter 6 digit numeric password.";
                DialogUtils.showAlert(this, errorMessage, "Okay");
                return;
            }

            if (!enteredCurrentPassword.matches("[0-9]+")) {
                errorMessage = "Please enter 6 digit numeric password.";
                DialogUtils.showAlert(this, errorMessage, "Okay");
                return;
            }

            if (enteredNewPassword.length() < 1) {
                errorMessage = "Please enter confirm password.";
                DialogUtils.showAlert(this, errorMessage, "Okay");
                return;
            }

            // The comparison is exact and case-sensitive. Only after it passes is the task
            // started, with the password first and the email second, matching the constructor.
            if (!enteredCurrentPassword.equals(enteredNewPassword)) {
                errorMessage = "Password Mismatch.";
                DialogUtils.showAlert(this, errorMessage, "Okay");
                return;
            }

            ChangePasswordTask task = new ChangePasswordTask(
                    enteredCurrentPassword, enteredEmailId);
            task.execute("");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back clears the isLogin flag, written with commit before the activity
        // finishes.
        SharedPreferences storePreferences = getSharedPreferences(
                "jri_app_store", MODE_PRIVATE);
        SharedPreferences.Editor editor = storePreferences.edit();
        editor.putBoolean("isLogin", false);
        editor.commit();
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the direct-recharge state so that a recreated activity still goes to the right
        // screen after login.
        outState.putBoolean("IS_DIRECT_RECHARGE",
                isDirectRecharge);
        outState.putSerializable("DIRECT_RECHARGE_INFO",
                directRechargeData);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        isDirectRecharge = savedInstanceState.getBoolean(
                "IS_DIRECT_RECHARGE", false);
        // Replaces what onCreate read from the intent; a missing flag key gives false.
        directRechargeData = (LocationRequest) savedInstanceState
                .getSerializable("DIRECT_RECHARGE_INFO");
    }

    /**
     * Builds a ResultStatus by hand from StatusResult and also reads ValidCustomer and
     * WrongPassword. On approval it saves the login and opens the next screen. It runs on the
     * task's background thread, so every dialog goes through the handler.
     */
    public final void handleLoginResult(String email, String password, String responseText) {

        try {
            JSONObject object = new JSONObject(responseText);
            JSONObject dataSet = object.getJSONObject("NewDataSet");

            final ResultStatus status = new ResultStatus();

            try {
                JSONObject result = dataSet.getJSONObject("StatusResult");
                status.statusCode = result.getInt("Status");
                status.setMessage(result.getString("Message"));

                // For an unapproved status, the ErrorResult text, when present, replaces the
                // StatusResult message.
                if (!status.isApproved() && dataSet.has("ErrorResult")) {
                    JSONObject errorObj = dataSet.getJSONObject("ErrorResult");
                    status.setMessage(errorObj.getString("Error"));
                }

                // errorCode defaults to 1 when ValidCustomer is absent.
                if (result.has("ValidCustomer")) {
                    status.errorCode = result.getInt("ValidCustomer");
                } else {
                    status.errorCode = 1;
                }

                // Only the presence of WrongPassword matters; its value is never read.
                if (result.has("WrongPassword")) {
                    status.setFlagged(true);
                } else {
                    status.setFlagged(false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A missing field keeps the values set so far and replaces the message with the
                // server error text, so the alert below still has text to show.
                status.setMessage(getResources().getString(R.string.server_error_body_txt));
            }

            Runnable task;
            if (status.isApproved()) {

                SharedPreferences preferences = getSharedPreferences(
                        "jri_app_store", MODE_PRIVATE);

                // The login flag, the email and the value from AppPreferences.encryptPassword are
                // stored before any screen opens.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isLogin", true);
                editor.putString("username", email);
                editor.putString("password", AppPreferences.encryptPassword(password));
                editor.commit();

                Intent intent = null;
                if (isDirectRecharge) {

                    String serviceType = directRechargeData.serviceType;
                    ResponseMessage responseMessage = fetchDthInfo(
                            directRechargeData.id, serviceType,
                            preferences.getString("customerId", ""),
                            preferences.getString("uniqueId", ""));
                    // A null result means fetchDthInfo has already posted a dialog or failed
                    // silently, so nothing more happens here.
                    if (responseMessage == null) {
                        return;
                    }

                    // A non-empty message is taken as the looked-up id and leads to
                    // RechargeActivity. A null or empty one sends the raw direct-recharge data to
                    // DirectoryAddItemsActivity instead.
                    if (responseMessage.message != null
                            && responseMessage.message.length() > 0) {

                        // A serviceType of M maps to 1 and D maps to 2, ignoring case, and
                        // anything else maps to 3; for example, d gives 2.
                        String operatorType = "3";
                        if (directRechargeData.serviceType.equalsIgnoreCase("M")) {
                            operatorType = "1";
                        } else if (directRechargeData.serviceType
                                .equalsIgnoreCase("D")) {
                            operatorType = "2";
                        }

                        RechargeRequest request = new RechargeRequest();
                        request.mobileDthId = responseMessage.message;
                        request.providerId = directRechargeData.providerId;
                        request.providerName = directRechargeData.providerName;
                        request.mobileNumber = directRechargeData.id;
                        request.maxRechargeValue = directRechargeData.maxRechargeValue;
                        request.minRechargeValue = directRechargeData.minRechargeValue;
                        request.amount = directRechargeData.amount;
                        request.hasTalviNo = directRechargeData.hasTalviNo;
                        request.serviceId = operatorType;

                        intent = new Intent(this, RechargeActivity.class)
                                .putExtra("RECHARGE_INFO", request);
                    } else {
                        intent = new Intent(this,
                                DirectoryAddItemsActivity.class);
                        intent.putExtra("IS_DIRECT_RECHARGE",
                                true);
                        intent.putExtra("DIRECT_RECHARGE_INFO",
                                directRechargeData);
                    }
                } else {
                    intent = new Intent(this, DirectoryActivity.class);
                }
                startActivityForResult(intent, 0);
            } else {
                task = new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.showAlert(ChangePasswordActivity.this,
                                status.message, "Okay");
                    }
                };
                handler.post(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON or has no NewDataSet shows the server error text.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.showAlert(ChangePasswordActivity.this,
                            getResources().getString(R.string.server_error_body_txt), "Ok");
                }
            });
        }
    }

    /**
     * A static helper the inner task uses to reach this activity's handler.
     */
    public static Handler getHandler(ChangePasswordActivity activity) {
        return activity.handler;
    }

    /**
     * The inner task's way into handleLoginResult; it is still called on the background thread.
     */
    public static void processLogin(ChangePasswordActivity activity, String email, String password,
                              String responseText) {
        activity.handleLoginResult(email, password, responseText);
    }

}
