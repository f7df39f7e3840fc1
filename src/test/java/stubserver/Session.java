/*
 * Signs a customer in by posting the app's own login form to the test server, parsing the answer
 * with the app's ResponseParser, and writing the preference keys that sign-in writes. Tests that
 * open a screen behind sign-in call it after Backend.reset, so the customer comes from a freshly
 * reset server.
 */
package stubserver;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.model.AppPreferences;
import app.data.model.Customer;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import app.util.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Signs a customer in against the stand-in server and stores what SignInActivity stores, for tests that start on a signed-in screen. */
public final class Session {

    private Session() {
    }

    public static Customer signIn(String email, String password) throws Exception {
        // Only ensureRunning is called, not reset, so a failure that a test has already set stays
        // in place.
        Backend.ensureRunning();
        HashMap<String, String> params = new HashMap<>();
        params.put("ctrlLoginId", email);
        params.put("ctrlPassword", password);
        params.put("ctrlsnsid", "10");
        params.put("ctrldevidetype", "2");
        params.put("ctrlsdevicetoken", "");
        params.put("ctrlautologin", "0");
        HttpRequest request = new HttpRequest();
        request.sendPost(AppConfig.getLoginUrl(), params);
        // The customer record sits under NewDataSet in the JSON answer.
        JSONObject dataSet = new JSONObject(request.getResponseText()).getJSONObject("NewDataSet");
        Customer customer = new ResponseParser().parseCustomer(dataSet);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("jri_app_store", Context.MODE_PRIVATE).edit();
        editor.putString("mobileNo", customer.mobileNo);
        editor.putString("emailId", customer.emailId);
        editor.putString("customerId", customer.customerId);
        editor.putString("name", customer.name);
        editor.putString("cardNo", customer.cardNo);
        editor.putString("uniqueId", customer.uniqueId);
        editor.putBoolean("isLogin", true);
        editor.putString("username", email);
        // Stored encrypted, in the form the sign-in tests expect, so the app reads it as if it had
        // signed in itself.
        editor.putString("password", AppPreferences.encryptPassword(password));
        // commit writes at once, so a screen launched right after this sees the signed-in state.
        editor.commit();
        return customer;
    }

    /** The customer of the data file. */
    public static Customer signIn() throws Exception {
        return signIn("user@example.com", "123456");
    }
}
