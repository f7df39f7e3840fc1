/*
 * Shows a contact form where the user picks a problem type from a slide-out list, enters email,
 * order number and comments, and submits them as an HTTP POST on a background task. onCreate wires
 * the views and creates the handler and session; onClick either toggles the side panel or
 * validates the form and starts EmailSubmitTask; onItemClick fills the problem type and the order
 * field. The task sends the form, then either posts an error alert or passes the response body to
 * handleResponse, which parses the JSON and posts the server's message as an alert through the
 * shared handler. The activity adds itself to ActivityRegistry when created and removes itself
 * when destroyed.
 */
package com.tortetor.contactus;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.dialog.DialogUtils;
import app.home.menu.HomeHeader;
import app.net.http.HttpRequest;
import app.data.model.AppPreferences;
import app.data.model.ResultStatus;
import app.util.AppState;
import app.core.common.LoadingDialog;
import app.core.common.ActivityRegistry;
import app.contactus.ContactUsNetworkErrorAlert;
import app.contactus.ContactUsServerErrorAlert;
import app.contactus.StringItemAdapter;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;
import com.tortetor.utils.ScrollerLinearLayout;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    public HomeHeader headerController;
    public StringItemAdapter problemAdapter;
    public ScrollerLinearLayout sideSlideLayout;
    public Handler handler;

    public AppPreferences session;

    /**
     * Called from doInBackground, so it runs off the UI thread and only reaches the screen through
     * handler posts. It expects a top-level "NewDataSet" object; if that is missing or the text is
     * not JSON, the outer catch prints the error and no alert is shown.
     */
    public final void handleResponse(String response)
    {
        try
        {
            JSONObject recordset = new JSONObject(response)
                    .getJSONObject("NewDataSet");
            final ResultStatus result = new ResultStatus();

            // If any StatusResult field is missing, the rest of this block is skipped, but the
            // alert below is still posted with whatever message was set before the failure.
            try
            {
                JSONObject statusResult = recordset
                        .getJSONObject("StatusResult");
                // status
                result.statusCode = statusResult.getInt("Status");
                // message
                result.setMessage(statusResult.getString("Message"));

                // When the status is not approved, the Error text from ErrorResult replaces the
                // status Message, if the server sent one.
                if (!result.isApproved())
                {
                    if (recordset.has("ErrorResult"))
                    {
                        JSONObject errorResult = recordset
                                .getJSONObject("ErrorResult");
                        result.setMessage(errorResult.getString("Error"));
                    }
                }
                // error code, 1 when the server sends none
                if (statusResult.has("ValidCustomer"))
                {
                    result.errorCode = statusResult.getInt("ValidCustomer");
                }
                else
                {
                    result.errorCode = 1;
                }
                // Only the presence of the WrongPassword key matters; its value is never read.
                if (statusResult.has("WrongPassword"))
                {
                    result.setFlagged(true);
                }
                else
                {
                    result.setFlagged(false);
                }

            }
            catch (JSONException jex)
            {
                jex.printStackTrace();
            }

            // Both branches post the same alert with result.message, which is either the status
            // Message or the replacing Error text.
            if (result.isApproved())
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DialogUtils.showAlert(ContactUsActivity.this,
                                result.message, "Okay");
                    }
                });
            }
            else
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DialogUtils.showAlert(ContactUsActivity.this,
                                result.message, "Okay");
                    }
                });

            }

        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }
    }

    /**
     * The pieces run in a fixed order: onPreExecute shows a non-cancelable loading dialog on the
     * UI thread, doInBackground sends the POST, and onPostExecute dismisses the dialog whatever
     * path doInBackground took.
     */
    public class EmailSubmitTask extends AsyncTask<String, Integer, Void>
    {
        public Activity activity = ContactUsActivity.this;
        public LoadingDialog progressDialog = new LoadingDialog(
                ContactUsActivity.this);

        public String email;
        public String orderId;
        public String problemType;
        public String comments;

        public EmailSubmitTask(String email, String orderId,
                               String problemType, String comments)
        {
            this.email = email;
            this.orderId = orderId;
            this.problemType = problemType;
            this.comments = comments;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public Void doInBackground(String... strings)
        {

            try
            {
                HttpRequest request = new HttpRequest();
                String url = "https://m.topupservice.example"
                        + "/appwrap/ContactUsEmail.aspx";
                // The name and mobile number come from the activity's session, which onCreate
                // creates before any task can start; the mobile number falls back to an empty
                // string when none is stored.
                String custName = getSession(ContactUsActivity.this).getName();
                AppPreferences prefs = getSession(ContactUsActivity.this);
                String mobile = prefs.preferences.getString(prefs.mobileNoKey, "");
                HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("localStrName", custName);
                postParams.put("localStrMobileNo", mobile);
                postParams.put("localStrEmailId", email);
                // This field is always sent empty from this screen.
                postParams.put("localStrMobileDTHNo", "");
                postParams.put("localStrOrderId", orderId);
                postParams.put("localStrProblemType", problemType);
                postParams.put("localStrComments", comments);
                request.sendPost(url, postParams);
                // On a failed request a network-error alert is posted and the task ends;
                // onPostExecute still runs, so the loading dialog is closed.
                if (request.failed)
                {
                    getHandler(ContactUsActivity.this).post(new ContactUsNetworkErrorAlert(this));
                    return null;
                }
                else
                {
                    // Only a 200 response whose status message equals "OK" is parsed. A 200 with
                    // any other message shows nothing, and any other code posts a server-error
                    // alert.
                    if (request.responseCode == HttpURLConnection.HTTP_OK)
                    {
                        if (request.getResponseMessage().equals("OK"))
                        {
                            handleResponse(request.getResponseText());
                        }
                    }
                    else
                    {
                        getHandler(ContactUsActivity.this).post(new ContactUsServerErrorAlert(this));
                        return null;
                    }
                }
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * The handler and session must exist before the submit button can start a task, because the
     * task reads both through the static accessors.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cantactus);

        ((JRIApplication) getApplicationContext())
                .trackScreen(ContactUsActivity.class.getSimpleName());
        ActivityRegistry.activities.addElement(this);

        handler = new Handler();
        sideSlideLayout = (ScrollerLinearLayout) findViewById(R.id.menu_content_side_slide_layout);

        View topHeader = findViewById(R.id.viewHeader);
        headerController = new HomeHeader(ContactUsActivity.this, topHeader,
                7);

        // submit button
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // The overlay button is made visible while the problem list is open, and tapping it closes
        // the list again.
        Button btnInvisible = (Button) findViewById(R.id.btnInvisible);
        btnInvisible.setOnClickListener(this);

        // The stored email pre-fills the form, so the user can submit without retyping it.
        session = new AppPreferences(this);
        EditText edtemail = (EditText) findViewById(R.id.edtEmail);
        edtemail.setText(session.getEmailId());

        TextView txtProblem = (TextView) findViewById(R.id.txtProblem);
        txtProblem.setOnClickListener(this);

        ScrollView parmlayout = new ScrollView(this);
        parmlayout.setOnClickListener(this);

        ListView listProblems = (ListView) findViewById(R.id.lstProblem);
        listProblems.setOnItemClickListener(this);
        // List positions index straight into AppState.problemTypes, which onItemClick relies on
        // when it reads the chosen entry.
        problemAdapter = new StringItemAdapter(this, R.layout.layout_select_item,
                AppState.problemTypes);
        listProblems.setAdapter(problemAdapter);
    }

    /**
     * Back first closes an open side panel and only leaves the screen when the panel is already
     * closed.
     */
    public void onBackPressed()
    {
        if (sideSlideLayout.isScrolled())
        {
            sideSlideLayout.toggleScroll();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Opening the list shows the overlay button at the same moment, so a tap outside the
            // list lands on it.
            case R.id.txtProblem:
                Button btnInvisible = (Button) findViewById(R.id.btnInvisible);
                btnInvisible.setVisibility(View.VISIBLE);
                sideSlideLayout.toggleScroll();
                break;

            case R.id.btnInvisible:
                btnInvisible = (Button) findViewById(R.id.btnInvisible);
                btnInvisible.setVisibility(View.GONE);
                // Toggling only when scrolled stops a tap on the overlay from opening a panel that
                // is already closed.
                if (sideSlideLayout.isScrolled())
                {
                    sideSlideLayout.toggleScroll();
                }
                break;
            case R.id.btnSubmit:
                String msg = "";
                EditText edtEmail = (EditText) findViewById(R.id.edtEmail);
                String email = edtEmail.getText().toString().trim();
                String problemType = ((TextView) findViewById(R.id.txtProblem))
                        .getText().toString().trim();
                EditText edtComment = (EditText) findViewById(R.id.edtProblems);
                String comments = edtComment.getText().toString()
                        .trim();
                EditText edtOrderNo = (EditText) findViewById(R.id.edtOrderNo);
                String orderId = edtOrderNo.getText().toString()
                        .trim();
                // The checks run in a fixed order: email, problem type, comments, order number.
                // The first that fails shows its alert and returns without starting the task.
                if (email.length() < 1 || DialogUtils.isValidEmail(email) == false)
                {
                    msg = "Please enter a valid email Id.";
                    DialogUtils.showAlert(this, msg, "Okay");
                    return;
                }

                if (problemType.length() < 1)
                {
                    msg = "Please select your problem type.";
                    DialogUtils.showAlert(this, msg, "Okay");
                    return;
                }

                if (comments.length() < 1)
                {
                    msg = "Please enter your Problem.";
                    DialogUtils.showAlert(this, msg, "Okay");
                    return;
                }

                if (orderId.length() < 1)
                {
                    msg = "Please enter Order Number.";
                    DialogUtils.showAlert(this, msg, "Okay");
                    return;
                }

                // "N/A" is the text onItemClick puts in the disabled order field. It passes the
                // empty check above and is then turned into an empty order id before sending.
                if (orderId.equalsIgnoreCase("N/A"))
                {
                    orderId = "";
                }
                EmailSubmitTask emailSubmit = new EmailSubmitTask(email,
                        orderId, problemType, comments);
                emailSubmit.execute("");
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        EditText order_no_edittext = (EditText) findViewById(R.id.edtOrderNo);
        boolean orderNoEnable = true;
        // This matches only the last three entries. For example, with 10 problem types, 10 - 4 =
        // 6, so positions 7, 8 and 9 disable the order field and fill it with "N/A", while
        // position 6 and below clear it and enable it.
        if (pos > (AppState.problemTypes.length - 4))
        {

            orderNoEnable = false;
            order_no_edittext.setText("N/A");
        }
        else
        {
            order_no_edittext.setText("");
        }
        // Choosing a lower entry after one of the last three enables the field again and clears
        // the "N/A".
        order_no_edittext.setEnabled(orderNoEnable);
        ((TextView) findViewById(R.id.txtProblem))
                .setText(AppState.problemTypes[pos]);
        findViewById(R.id.btnInvisible).setVisibility(View.GONE);
        // This toggle closes the panel that the txtProblem tap opened, and the overlay is hidden
        // along with it.
        sideSlideLayout.toggleScroll();

    }

    public void onResume()
    {
        super.onResume();
        // The header is refreshed on every resume, not only on the first one.
        headerController.refreshAll();
    }

    /**
     * This accessor and getHandler let the task reach the activity's session and handler from its
     * background thread.
     */
    public static AppPreferences getSession(ContactUsActivity inst)
    {
        return inst.session;
    }

    public static Handler getHandler(ContactUsActivity inst)
    {
        return inst.handler;
    }

    @Override
    public void onDestroy()
    {
        // The activity is unregistered before the superclass teardown, balancing the addElement
        // done in onCreate.
        ActivityRegistry.activities.removeElement(this);
        super.onDestroy();
    }
}
