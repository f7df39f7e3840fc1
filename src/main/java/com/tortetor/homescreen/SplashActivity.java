/*
 * Runs the launch sequence shown before the app's main screens. It saves any "AppMessage" extra
 * from the launching intent, makes sure READ_PHONE_STATE is granted, stores a device identifier
 * once, and checks that Google Play services can be used. It then chains three background steps in
 * a fixed order: VersionCheckTask fetches the latest published version and checkAppVersion may
 * show an update dialog, TopicSubscribeTask gets the push token and subscribes to a topic, and
 * LoginTask replays stored credentials when the user is logged in. Background steps reach the UI
 * through the shared handler, and each outcome either opens another activity and finishes this one
 * or shows a dialog.
 */
package com.tortetor.homescreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppConfig;
import app.core.config.UpdateDialog;
import app.data.model.AppPreferences;
import app.ui.dialog.DialogUtils;
import app.data.model.Customer;
import app.data.model.ResultStatus;
import app.home.menu.InstantTopUpChecker;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import splash.SplashCorporateUserDialog;
import splash.SplashNetworkErrorFinishDialog;
import splash.SplashNetworkErrorOkDialog;
import splash.SplashResponseDialog;
import splash.SplashServerErrorFinishDialog;
import splash.SplashServerErrorOkDialog;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tortetor.directory.DirectoryActivity;
import com.tortetor.home.HomeActivity;
import com.tortetor.signin.SignInActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
    /**
     * Created in onCreate on the main thread, so runnables posted to it from doInBackground run on
     * the UI thread; the background tasks rely on this to show their dialogs.
     */
    public Handler handler;
    /**
     * Filled by VersionCheckTask.onPreExecute with the installed package's values before
     * checkAppVersion compares the server reply against them.
     */
    public String packageName = "", versionName;
    public int versionCode = 0;
    public AppPreferences appStore;
    public UpdateDialog updateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        updateDialog = new UpdateDialog(this);
        appStore = new AppPreferences(this);
        handler = new Handler();

        // Only the "AppMessage" extra is kept; its value is written to the "jri_app_store"
        // preferences as fcm_message, and commit() writes it before the launch continues.
        if(getIntent().getExtras() != null ) {
            Set<String> extraSet = getIntent().getExtras().keySet();
            for (String key : extraSet) {
                Object value = getIntent().getExtras().get(key);
                if(key.equalsIgnoreCase("AppMessage")) {
                    SharedPreferences preferences = getSharedPreferences("jri_app_store",MODE_PRIVATE);
                    String fcmMessage = value.toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("fcm_message", fcmMessage);
                    editor.commit();
                }
            }
        }

        // The launch continues only with the phone state permission; otherwise the answer arrives
        // in onRequestPermissionsResult, which calls prepareLaunch on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            prepareLaunch();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1975);
        }

    }

    /**
     * Looks up the device identifier only when none is stored yet, so later launches skip the
     * telephony lookup. Any exception in that step is printed and ignored, so the Play services
     * check below still runs.
     */
    public void prepareLaunch() {
        try {

            String deviceId;
            // request for permission
            if (appStore.getImei().length() < 1) {

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Checked again on Android 6.0 and later because prepareLaunch is also reached
                // from onRequestPermissionsResult; if the permission is still missing it asks
                // again and returns, so nothing below runs until the answer comes back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            1975);

                    return;
                }

                deviceId = telephonyManager.getDeviceId();
                SharedPreferences.Editor editor;
                // When the telephony service gives no id, Build.SERIAL is stored instead, so the
                // key is written in either case and the lookup is not repeated on the next launch.
                if(deviceId != null) {
                    editor = appStore.preferences.edit();
                    editor.putString(appStore.imeiKey, deviceId);
                } else {
                    editor = appStore.preferences.edit();
                    editor.putString(appStore.imeiKey, Build.SERIAL);
                }
                editor.commit();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }



        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(this, 12451000);
        boolean googlePlayServicesAvailable = false;
        // A code of 0 means the services are usable. Any other code stops the launch here: a
        // recoverable error shows the library's own dialog, an unrecoverable one shows nothing,
        // and the version check is never started.
        if (code != 0){
            if (GooglePlayServicesUtil.isUserRecoverableError(code)){
                Dialog errorDialog = api.getErrorDialog(this,code,1972, null);
                errorDialog.show();
            }
        } else
            googlePlayServicesAvailable = true;

        if (googlePlayServicesAvailable) {
            new VersionCheckTask().execute("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both permission requests in this class use code 1975, so a single case covers them;
            // other codes go to the superclass.
            case 1975: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    prepareLaunch();
                } else {
                    // Without the permission the app can't go on; asking again would loop.
                    finish();
                }
            }

            // other 'case' lines to check for other
            // permissions this app might request
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called from LoginTask.doInBackground, so its dialogs are posted through the handler. It
     * expects a top-level "NewDataSet" object. An approved corporate customer gets a dialog;
     * another approved customer has the profile saved and DirectoryActivity opened. An unapproved
     * but flagged result opens SignInActivity; any other status is shown in SplashResponseDialog.
     */
    public final void handleLoginResponse(String json_response) {
        try {
            ResponseParser rp =new ResponseParser();
            JSONObject obj = new JSONObject(json_response);
            obj = obj.getJSONObject("NewDataSet");
            ResultStatus rs = rp.parseStatus(obj);
            if(rs.isApproved()) {
                Customer customer = rp.parseCustomer(obj);
                if(customer.isCorporate) {
                    SplashCorporateUserDialog corpHandler = new SplashCorporateUserDialog(this);
                    handler.post(corpHandler);
                }else {
                    // Profile fields go to the same "jri_app_store" preferences file used in
                    // onCreate, committed before DirectoryActivity starts.
                    SharedPreferences sharedPref = getSharedPreferences("jri_app_store", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("mobileNo", customer.mobileNo);
                    editor.putString("emailId", customer.emailId);
                    editor.putString("customerId", customer.customerId);
                    editor.putString("name", customer.name);
                    editor.putString("cardNo", customer.cardNo);
                    editor.putString("uniqueId", customer.uniqueId);

                    editor.commit();

                    // The instant top-up request is sent only while the "is_instanttopup_taken"
                    // flag is false or absent.
                    if(!sharedPref.getBoolean("is_instanttopup_taken",false)) {
                        new InstantTopUpChecker(this).requestInstantTopUp(customer.customerId);
                    }

                    Intent directory = new Intent(this, DirectoryActivity.class);
                    startActivityForResult(directory, 0);
                    finish();
                }
            }else {
                if(rs.isFlagged) {
                    Intent signinView = new Intent(this, SignInActivity.class);
                    startActivityForResult(signinView, 0);
                    finish();
                } else {
                    SplashResponseDialog h = new SplashResponseDialog(this, rs);
                    handler.post(h);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON or lacks "NewDataSet" lands here and shows the server
            // error text in an alert on the UI thread.
            e.printStackTrace();
            handler.post(new Runnable() {
                public void run() {
                    DialogUtils.showAlert(SplashActivity.this, getResources().getString(R.string.server_error_body_txt), "Ok");
                }
            });
        }
    }

    /**
     * Replays the stored username and password against the login URL off the main thread and hands
     * a successful reply to handleLoginResponse.
     */
    public class LoginTask extends AsyncTask<String, Void, Void> {
        public final SplashActivity activity = SplashActivity.this;
        public String loginId;
        public String password;

        @Override
        public void onPreExecute() {

        }

        public LoginTask(String loginId, String password) {
            this.loginId  = loginId;
            this.password = password;
        }

        @Override
        public Void doInBackground(String... urls) {
            try {
                HttpRequest http = new HttpRequest();
                String loginUrl  = AppConfig.getLoginUrl();
                String id        = this.loginId;
                String pW        = this.password;
                // The push token was saved by TopicSubscribeTask.onPostExecute just before this
                // task started, so it is current here.
                String deviceToken = appStore.getPushRegistrationId();
                String imei = appStore.getImei();

                HashMap<String, String> params = new HashMap<>();
                params.put("ctrlLoginId", id);
                params.put("ctrlPassword", pW);
                params.put("ctrlsnsid", "10");
                params.put("ctrldevidetype", "2");
                params.put("ctrlsdevicetoken", deviceToken);
                params.put("ctrlautologin", "1");

                // The IMEI parameter is sent only when a non-empty identifier is stored.
                if(imei.length() > 0)
                    params.put("ctrlIMEI", imei);

                http.sendPost(loginUrl, params);
                // A transport failure posts the network error dialog and ends the task without
                // parsing anything.
                if(http.failed) {
                    SplashNetworkErrorOkDialog h = new SplashNetworkErrorOkDialog(this);
                    handler.post(h);
                    return null;
                }

                // A 200 reply is parsed only when its status message is exactly "OK"; a 200 with
                // any other message returns without parsing or showing anything, and every other
                // status code falls through to the server error dialog.
                if(http.responseCode == HttpURLConnection.HTTP_OK) {
                    if(http.getResponseMessage().equals("OK")) {
                        handleLoginResponse(http.getResponseText());
                    }
                    return null;
                }

                SplashServerErrorOkDialog h = new SplashServerErrorOkDialog(this);
                handler.post(h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

        }
    }

    /**
     * Gets the push token and subscribes to the topic, then continues the launch from
     * onPostExecute.
     */
    public class TopicSubscribeTask extends AsyncTask<Void, Void, Void> {
        public String token = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            token = FirebaseInstanceId.getInstance().getToken();
            FirebaseMessaging.getInstance().subscribeToTopic("JustRechargeItPromotions");

            try {
                // When the token is null the path holds the text "null"; failures of this request
                // are only printed, and onPostExecute looks at the token alone.
                String FCM_URL = "https://iid.googleapis.com/iid/v1/" + token + "/rel/topics/JustRechargeItPromotions";

                URL fcmURL = new URL(FCM_URL);
                URLConnection connection = fcmURL.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
                connection.setRequestProperty("METHOD", "POST");
                connection.setRequestProperty("Content-Type", "application/json");

                // The body is empty, so the loop below writes no bytes.
                String post_param = "";
                byte[] outputBytes = post_param.getBytes();
                OutputStream output = connection.getOutputStream();
                for(int i=0; i< outputBytes.length; i++)
                    output.write(outputBytes[i]);
                output.close();
            }catch(Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread. A null token starts a fresh task, so this step repeats until
            // a token comes back. The token is saved before LoginTask or HomeActivity starts, so
            // LoginTask can read it from appStore.
            if (token == null)
                new TopicSubscribeTask().execute();
            else {
                appStore.setPushRegistrationId(token);

                if(appStore.isLoggedIn()) {
                    new LoginTask(appStore.getUsername(), appStore.getPassword()).execute("");
                }
                else {
                    Intent home = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(home);
                    finish();
                }
            }
        }
    }

    /**
     * Starts the push-token step. Every path through checkAppVersion except a forced update ends
     * here, which is how the launch continues past the version check.
     */
    public void fetchFcmToken() {
        new TopicSubscribeTask().execute();
    }

    /**
     * First background step, started by prepareLaunch once Play services are available.
     */
    public class VersionCheckTask extends AsyncTask<String, Void, Void> {
        public final SplashActivity activity = SplashActivity.this;

        @Override
        public void onPreExecute() {

            try
            {
                // Runs on the UI thread before doInBackground. If the package lookup throws, the
                // fixed fallback values are used so checkAppVersion still has a version code to
                // compare.
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                packageName = pi.packageName;
                versionName = pi.versionName;
                versionCode = pi.versionCode;

            }catch(Exception ex) {
                packageName = "com.tortetor.homescreen";
                versionName = "2.9.10";
                versionCode = 26;
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(String... urls) {
            try {
                HttpRequest requestHttp = new HttpRequest();
                String hostName = "https://m.topupservice.example";
                String version_url = "/appwrap/Latestversion.html";
                // On a transport failure or a non-200 status a dialog is posted instead, and this
                // task does not go on to fetchFcmToken.
                requestHttp.sendGet(hostName + version_url);
                if(requestHttp.failed) {
                    SplashNetworkErrorFinishDialog h = new SplashNetworkErrorFinishDialog(this);
                    handler.post(h);
                    return null;
                }

                if(requestHttp.responseCode == HttpURLConnection.HTTP_OK) {
                    if(requestHttp.getResponseMessage().equals("OK")) {
                        // checkAppVersion therefore runs on this background thread, which is why
                        // it hands the update dialog to runOnUiThread.
                        forwardVersionResponse (SplashActivity.this, requestHttp.getResponseText());
                    }
                    return null;
                }

                SplashServerErrorFinishDialog h = new SplashServerErrorFinishDialog(this);
                handler.post(h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

        }
    }

    /**
     * Static pass-through to checkAppVersion on the given activity.
     */
    public static void forwardVersionResponse (SplashActivity root, String json_response) {
        root.checkAppVersion(json_response);
    }

    /**
     * Expects an "androidPhone" array and reads only its first element, which needs version,
     * packageName, releaseNotes and forceUpdate. Example: installed versionCode 26 and server
     * version 27 with forceUpdate "yes" gives the forced dialog; the same with "NO" gives the
     * optional dialog, then fetchFcmToken once it reports a result; server version 26 is not
     * greater, so fetchFcmToken runs directly.
     */
    public final void checkAppVersion(String json_response) {
        try {
            JSONObject obj = new JSONObject(json_response);
            if(obj.has("androidPhone")) {
                JSONArray version_list  = obj.getJSONArray("androidPhone");
                obj = version_list.getJSONObject(0);
                if(obj.has("version") &&
                        obj.has("packageName") &&
                        obj.has("releaseNotes") &&
                        obj.has("forceUpdate")) {

                    final int _version = obj.getInt("version");
                    final String _packageName = obj.getString("packageName");
                    final String _releaseNotes = obj.getString("releaseNotes");
                    final String _forceUpdate = obj.getString("forceUpdate");

                    // Package names are compared ignoring case; a reply for another package skips
                    // the update prompt.
                    if(_packageName.equalsIgnoreCase(packageName)){
                        if( _version > versionCode) {
                            // Any forceUpdate value other than "YES" in any case counts as
                            // optional. Only the optional dialog's callback continues the launch;
                            // the forced dialog's callback is empty, so the launch stops at that
                            // dialog.
                            Runnable update = _forceUpdate.equalsIgnoreCase("YES") ?
                                    new Runnable() {
                                        public void run() {
                                            updateDialog.showUpdate(_releaseNotes, true, new UpdateDialog.Callback() {
                                                @Override
                                                public void onResult(boolean result) {

                                                }
                                            });
                                        }
                                    } :
                                    new Runnable() {
                                        public void run() {
                                            updateDialog.showUpdate(_releaseNotes, false, new UpdateDialog.Callback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    fetchFcmToken();
                                                }
                                            });
                                        }
                                    };

                            runOnUiThread(update);
                        } else {
                            fetchFcmToken();
                        }
                    } else {
                        fetchFcmToken();
                    }

                } else {
                    fetchFcmToken();
                }
            } else {
                fetchFcmToken();
            }
        } catch (Exception e) {
            // Any parsing error, including an empty "androidPhone" array where getJSONObject(0)
            // throws, still continues with fetchFcmToken, so a malformed version reply does not
            // stop the launch.
            e.printStackTrace();
            fetchFcmToken();
        }
    }


    /**
     * Keeps the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
