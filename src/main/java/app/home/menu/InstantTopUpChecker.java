/*
 * Posts a customer id and the stored imei to the instant-offer endpoint. When the reply's
 * StatusResult.Status is 1, it saves is_instanttopup_taken as true in the jri_app_store
 * preferences. requestInstantTopUp starts an InstantTopUpTask, and all of the work happens in its
 * doInBackground. Nothing is returned to the caller: every failure is printed and leaves the saved
 * flag as it was.
 */
package app.home.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.net.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantTopUpChecker {

    public Context context;

    public InstantTopUpChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns as soon as the task is queued; the outcome is visible only through the saved flag.
     */
    public void requestInstantTopUp(String customerId) {

        new InstantTopUpTask(customerId).execute("");
    }

    public class InstantTopUpTask extends AsyncTask<String, Void, Void> {

        public String customerId;

        public InstantTopUpTask(String customerId) {
            this.customerId = customerId;
        }

        @Override public void onPreExecute() {

            super.onPreExecute();
        }

        @Override public Void doInBackground(String... args) {

            // Read from and later written to, so both the imei lookup and the flag use the same
            // preferences file.
            SharedPreferences storage =
                context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
            try {
                HttpRequest request = new HttpRequest();

                String url = "https://m.mobiletopup.example"
                    + "/appwrap/WebFunGetInstantOfferAmountForCustomer.aspx";
                String customerId = this.customerId;
                // An imei never stored is sent as an empty string.
                String imeiNumber = storage.getString("imei", "");

                HashMap<String, String> formInput = new HashMap<String, String>();
                formInput.put("ctrlCustomerId", customerId);
                formInput.put("ctrlIMEI", imeiNumber);

                request.sendPost(url, formInput);
                if (!request.failed) {
                    if (request.responseCode == HttpURLConnection.HTTP_OK) {
                        if (request.getResponseMessage().equals("OK")) {
                            try {
                                JSONObject root =
                                    new JSONObject(request.getResponseText()).getJSONObject("NewDataSet");

                                boolean hasError = false;

                                // Starts at 0, so a missing or unreadable StatusResult counts as
                                // an error and the flag is not set.
                                int statusCode = 0;
                                try {
                                    JSONObject statusObj = root.getJSONObject("StatusResult");
                                    statusCode = statusObj.getInt("Status");
                                    String message = statusObj.getString("Message");
                                    hasError = statusCode != 1;

                                    if (hasError && root.has("ErrorResult")) {
                                        JSONObject m = root.getJSONObject("ErrorResult");
                                        String mm = m.getString("Error");
                                    }

                                    if (statusObj.has("ValidCustomer")) {
                                        int validCustomer = statusObj.getInt("ValidCustomer");
                                    }

                                    if (statusObj.has("WrongPassword")) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Recomputed after the inner try so the 0 default also applies
                                // when parsing failed early. For example, Status 1 gives hasError
                                // false and writes the flag, while Status 2 or a missing Status
                                // leaves the flag unset.
                                hasError = statusCode != 1;

                                // a successful status marks the instant top-up offer as used
                                if (!hasError) {
                                    SharedPreferences.Editor editor = storage.edit();
                                    editor.putBoolean("is_instanttopup_taken", true);
                                    // commit writes synchronously, which here happens on the
                                    // background thread.
                                    editor.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return (null);
        }

        @Override public void onPostExecute(Void result) {
        }
    }
}
