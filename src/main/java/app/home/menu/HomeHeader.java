/*
 * Drives the shared top bar of the home screens. It wires the menu, notification and add-money
 * buttons, sets the page title, and loads the balance, the unread-notification count and the
 * notification list from the server through AsyncTasks. Each request posts the stored customerId
 * and uniqueId as form fields from doInBackground. Each result is left in a task field or in
 * notifications, and onPostExecute shows it on the UI thread. Alerts raised in background code are
 * posted to handler, which is bound to the constructing thread's looper, so the header must be
 * built on the UI thread. refreshAll starts the count and balance tasks;
 * NotificationButtonClickListener starts the list task.
 */
package app.home.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.model.RechargeResult;
import app.data.model.ResultStatus;
import app.net.http.HttpRequest;
import app.response.ResponseParser;
import app.ui.dialog.DialogUtils;
import app.util.AppConfig;
import app.util.AppState;
import app.core.common.LoadingDialog;
import app.widget.SideMenu;

import com.tortetor.homescreen.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHeader {

    /**
     * Holds both the menu drawer and the notification drawer; NotificationListTask finds
     * lstNotification inside it.
     */
    public SideMenu slidingMenu;
    // which drawer was opened last: 0 the menu, 1 the notifications
    public int menuSide = 0;
    /**
     * Every lookup of the header's buttons, title, balance and badge goes through this view.
     */
    public View rootView;
    public Activity activity;
    /**
     * Background tasks post their alert Runnables here so the dialogs are created on the
     * constructing thread.
     */
    public Handler handler;
    /**
     * Filled during the list task's background step by handleNotificationResponse, and read in its
     * onPostExecute.
     */
    public ArrayList<RechargeResult> notifications;

    /**
     * The MenuView built here also receives pageType and is not stored in any field.
     */
    public HomeHeader(Activity activity, View rootView, int pageType) {

        this.activity = activity;
        this.rootView = rootView;
        this.handler = new Handler();
        this.notifications = new ArrayList<RechargeResult>();
        this.slidingMenu = new SideMenu(this.activity);
        slidingMenu.setMenuLayout(R.layout.layout_menu_list);
        slidingMenu.setNotificationLayout(R.layout.layout_notification_list);
        new MenuView(this.activity, slidingMenu, pageType);

        Button btnMenu = (Button) this.rootView.findViewById(R.id.btnMenu);
        Button btnNotify = (Button) this.rootView.findViewById(R.id.btnNotification);

        btnMenu.setOnClickListener(new MenuButtonClickListener(this));
        btnNotify.setOnClickListener(new NotificationButtonClickListener(this));

        Button btnAdd = (Button) this.rootView.findViewById(R.id.btnAddMoney);
        btnAdd.setOnClickListener(new AddMoneyButtonClickListener(this));

        TextView txtTitle = (TextView) this.rootView.findViewById(R.id.txtTitle);
        // the page type picks the title; some pages also hide the add-money frame,
        // unknown page types leave the title untouched
        String title;
        // AppState.MY_PROFILE is tested after 4 and before 5, so if it equals an earlier literal,
        // that earlier branch wins.
        if (pageType == 1) {
            title = activity.getResources().getString(R.string.directory_txt);
        } else if (pageType == 2) {
            title = activity.getResources().getString(R.string.jri_card_txt);
        } else if (pageType == 14) {
            title = activity.getResources().getString(R.string.jri_card_txt);
            FrameLayout frame = (FrameLayout) this.rootView.findViewById(R.id.frameAdd);
            frame.setVisibility(View.GONE);
        } else if (pageType == 3) {
            title = activity.getResources().getString(R.string.transaction_history_txt);
        } else if (pageType == 4) {
            title = activity.getResources().getString(R.string.repeat_recharge_txt);
        } else if (pageType == AppState.MY_PROFILE) {
            title = activity.getResources().getString(R.string.my_profile_txt);
        } else if (pageType == 5) {
            title = activity.getResources().getString(R.string.aboutus_txt);
        } else if (pageType == 6) {
            title = activity.getResources().getString(R.string.frequently_asked_question_txt);
        } else if (pageType == 7) {
            title = activity.getResources().getString(R.string.contact_us_txt);
        } else if (pageType == 10) {
            title = activity.getResources().getString(R.string.add_money_txt);
            FrameLayout frame = (FrameLayout) this.rootView.findViewById(R.id.frameAdd);
            frame.setVisibility(View.GONE);
        } else if (pageType == 11) {
            title = activity.getResources().getString(R.string.payment_option_txt);
        } else if (pageType == 12) {
            title = activity.getResources().getString(R.string.payment_option_txt);
            FrameLayout addLayout = (FrameLayout) this.rootView.findViewById(R.id.frameAdd);
            addLayout.setVisibility(View.GONE);
        } else if (pageType == 13) {
            title = activity.getResources().getString(R.string.recharge_txt);
        } else {
            return;
        }
        // Titles are shown in upper case; for example, a title text "Contact Us" appears as
        // "CONTACT US".
        txtTitle.setText(title.toUpperCase());
    }

    /**
     * Blocking call made from BalanceTask.doInBackground. It returns the output id from the
     * response as the balance text. It returns an empty string when the request fails, when the
     * reply is not code 200 with message "OK", when the JSON doesn't parse, or when the status
     * check fails. Exceptions are printed and swallowed.
     */
    public final String getBalance() {
        String balance = "";
        try {
            HttpRequest request = new HttpRequest();

            SharedPreferences storage =
                activity.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);

            String url = AppConfig.getBalanceUrl();
            String customerId = storage.getString("customerId", "");
            String uniqueId = storage.getString("uniqueId", "");

            HashMap<String, String> formInput = new HashMap<String, String>();
            formInput.put("ctrlCustomerId", customerId);
            formInput.put("ctrlToken", uniqueId);

            request.sendPost(url, formInput);
            if (!request.failed) {
                if (request.responseCode == HttpURLConnection.HTTP_OK) {
                    if (request.getResponseMessage().equals("OK")) {
                        String responseText = request.getResponseText();
                        try {
                            ResponseParser parser = new ResponseParser();
                            JSONObject root =
                                new JSONObject(responseText).getJSONObject("NewDataSet");
                            ResultStatus status = parser.parseStatus(root);
                            // The balance is read only when the parsed status passes both
                            // isPending and isApproved.
                            if (status.isPending()) {
                                if (status.isApproved()) {
                                    balance = parser.getReturnOutputId(root);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (balance);
    }

    /**
     * Same request shape as getBalance, sent to the count endpoint. Any failure yields 0, which
     * NotificationCountTask treats as nothing new to show.
     */
    public final int getNotificationCount() {
        int count = 0;
        try {
            HttpRequest request = new HttpRequest();

            SharedPreferences storage =
                activity.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);

            String url = "https://m.mobiletopup.example"
                + "/appwrap/WabFunWAPGetAlertNotificationCount.aspx";
            String customerId = storage.getString("customerId", "");
            String uniqueId = storage.getString("uniqueId", "");

            HashMap<String, String> formInput = new HashMap<String, String>();
            formInput.put("ctrlCustomerId", customerId);
            formInput.put("ctrlToken", uniqueId);

            request.sendPost(url, formInput);
            if (!request.failed) {
                if (request.responseCode == HttpURLConnection.HTTP_OK) {
                    if (request.getResponseMessage().equals("OK")) {
                        String responseText = request.getResponseText();
                        count = parseNotificationCount(responseText);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (count);
    }

    /**
     * Reads StatusResult by hand instead of through ResponseParser.parseStatus. It takes
     * Table.TotalUnRead only when that status passes isPending and isApproved, and any parse
     * failure gives 0. For example, a NewDataSet whose status passes both checks and whose Table
     * holds TotalUnRead 3 returns 3.
     */
    public final int parseNotificationCount(String responseText) {
        int count = 0;
        try {
            JSONObject root = new JSONObject(responseText).getJSONObject("NewDataSet");

            ResultStatus status = new ResultStatus();
            try {
                JSONObject statusObj = root.getJSONObject("StatusResult");
                status.statusCode = statusObj.getInt("Status");
                String message = statusObj.getString("Message");
                status.setMessage(message);

                // For a status that isn't approved, the Error text from ErrorResult, if present,
                // replaces the status message.
                if (!status.isApproved() && root.has("ErrorResult")) {
                    JSONObject errorObj = root.getJSONObject("ErrorResult");
                    String error = errorObj.getString("Error");
                    status.setMessage(error);
                }

                // A missing ValidCustomer counts as 1, and the value is stored in errorCode.
                int validCustomer = 1;
                if (statusObj.has("ValidCustomer")) {
                    validCustomer = statusObj.getInt("ValidCustomer");
                }
                status.errorCode = validCustomer;

                // Only the presence of WrongPassword matters, not its value.
                if (statusObj.has("WrongPassword")) {
                    status.setFlagged(true);
                } else {
                    status.setFlagged(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An outer JSON failure, such as a missing NewDataSet, skips this and returns 0.
            if (status.isPending()) {
                if (status.isApproved()) {
                    try {
                        JSONObject table = root.getJSONObject("Table");
                        count = table.getInt("TotalUnRead");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return (count);
    }

    /**
     * Blanks the balance and shows the spinner, fetches the balance off the UI thread, then hides
     * the spinner.
     */
    public class BalanceTask extends AsyncTask<String, Void, Void> {

        public String balance = "";

        @Override public void onPreExecute() {
            TextView txtBalance = (TextView) rootView.findViewById(R.id.txtBalance);
            txtBalance.setText("");
            ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBalance);
            progress.setVisibility(View.VISIBLE);
        }

        @Override public Void doInBackground(String... params) {
            balance = getBalance();
            return (null);
        }

        @Override public void onPostExecute(Void result) {
            ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBalance);
            progress.setVisibility(View.GONE);
            // An empty result, which covers every failure in getBalance, leaves the balance text
            // blank.
            if (balance.length() > 0) {
                TextView txtBalance = (TextView) rootView.findViewById(R.id.txtBalance);
                // Shown as the RupeesSymbol string, a space, and the raw balance text; for
                // example, a balance of "250" ends with " 250".
                txtBalance.setText(activity.getString(R.string.RupeesSymbol) + " " + balance);
            }
        }
    }

    /**
     * Shows the last cached count from AppState at once, then replaces it with the fetched count
     * if that count is positive.
     */
    public class NotificationCountTask extends AsyncTask<String, Void, Void> {

        public int count = 0;
        /**
         * Looked up when the task object is constructed, so rootView must already contain the
         * badge at that point.
         */
        public TextView countText = (TextView) rootView.findViewById(R.id.txtNotificationCount);

        @Override public void onPreExecute() {
            if (AppState.notificationCount > 0) {
                countText.setText(String.valueOf(AppState.notificationCount));
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setText("");
                countText.setVisibility(View.GONE);
            }
        }

        @Override public Void doInBackground(String... params) {
            count = getNotificationCount();
            return (null);
        }

        @Override public void onPostExecute(Void result) {
            // A zero result, which every failure also produces, keeps the cached badge and
            // AppState.notificationCount unchanged.
            if (count > 0) {
                AppState.notificationCount = count;
                countText.setText(String.valueOf(count));
                countText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog, fetches the notification list into notifications,
     * then fills lstNotification and clears the unread badge.
     */
    public class NotificationListTask extends AsyncTask<String, Void, Void> {

        public LoadingDialog progressDialog;
        // lets the error alerts reach the header's activity
        public HomeHeader header;

        public NotificationListTask() {
            this.header = HomeHeader.this;
            this.progressDialog = new LoadingDialog(activity);
        }

        @Override public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override public Void doInBackground(String... params) {
            try {
                HttpRequest request = new HttpRequest();

                SharedPreferences storage =
                    activity.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);

                String url = "https://m.mobiletopup.example"
                    + "/appwrap/WenFunWAPGetAlertDateList.aspx";
                String customerId = storage.getString("customerId", "");
                String uniqueId = storage.getString("uniqueId", "");

                HashMap<String, String> formInput = new HashMap<String, String>();
                formInput.put("ctrlCustomerId", customerId);
                formInput.put("ctrlToken", uniqueId);

                request.sendPost(url, formInput);
                // A failed request or a reply code other than 200 posts its alert through the
                // handler, because this code runs off the UI thread. onPostExecute still runs
                // afterwards and shows whatever notifications holds.
                if (request.failed) {
                    NotificationNetworkErrorAlert alert = new NotificationNetworkErrorAlert(this);
                    getHandler(HomeHeader.this).post(alert);

                    return (null);
                }

                if (request.responseCode == HttpURLConnection.HTTP_OK) {
                    // A 200 reply whose message isn't "OK" is dropped without any alert.
                    if (request.getResponseMessage().equals("OK")) {
                        handleNotificationResponse(request.getResponseText());
                    }
                } else {
                    NotificationServerErrorAlert alert = new NotificationServerErrorAlert(this);
                    getHandler(HomeHeader.this).post(alert);
                    return (null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return (null);
        }

        @Override public void onPostExecute(Void result) {
            progressDialog.dismiss();

            ListView list = (ListView) slidingMenu.findViewById(R.id.lstNotification);
            NotificationAdapter adapter = new NotificationAdapter(activity);
            // A null divider removes the separator lines between rows.
            list.setDivider(null);

            // A new NotificationAdapter is built on every run and gets a copy of each current
            // entry.
            int count = getNotifications(HomeHeader.this).size();
            for (int i = 0; i < count; i++) {
                RechargeResult item = getNotifications(HomeHeader.this).get(i);
                adapter.items.add(item);
            }

            // Only a non-empty list hides the badge and resets AppState.notificationCount to 0.
            if (count > 0) {
                TextView txtNotificationCount =
                    (TextView) rootView.findViewById(R.id.txtNotificationCount);
                txtNotificationCount.setText("");
                txtNotificationCount.setVisibility(View.GONE);
                AppState.notificationCount = 0;
            }

            list.setAdapter(adapter);
        }
    }

    /**
     * Starts the count task first, then the balance task. Both are AsyncTasks, so neither blocks
     * the caller.
     */
    public void refreshAll() {
        this.loadNotificationCount();

        BalanceTask balanceTask = new BalanceTask();
        balanceTask.execute("");
    }

    /**
     * Called from the list task's background step. It passes the data set to parseNotifications
     * only when the status passes isPending and isApproved and TmpTbl is present. Every other
     * status outcome posts an alert with status.message to the handler; a JSON error is only
     * printed.
     */
    public final void handleNotificationResponse(String responseText) {
        try {
            ResponseParser parser = new ResponseParser();
            JSONObject root = new JSONObject(responseText).getJSONObject("NewDataSet");

            final ResultStatus status = parser.parseStatus(root);

            if (status.isPending()) {

                if (status.isApproved()) {
                    if (root.has("TmpTbl")) {

                        parser.parseNotifications(this.notifications, root);
                    } else {
                        // An approved status without TmpTbl still shows status.message and adds
                        // nothing.
                        Runnable errorAlert = new Runnable() {
                            @Override public void run() {
                                DialogUtils.showAlert(activity, status.message, "Okay");
                            }
                        };
                        getHandler(this).post(errorAlert);
                    }
                } else {
                    Runnable errorAlert = new Runnable() {
                        @Override public void run() {
                            DialogUtils.showAlert(activity, status.message, "Okay");
                        }
                    };
                    getHandler(this).post(errorAlert);
                }
            } else {
                // Only in the not-pending case does confirming the alert also call
                // DialogUtils.logout on the activity.
                Runnable errorAlert = new Runnable() {
                    @Override public void run() {
                        DialogUtils.showAlert(activity, status.message, "Okay",
                            new CustomAlertDialog.AlertActionListener() {
                                @Override public void onConfirm() {
                                    DialogUtils.logout(activity);
                                }
                            });
                    }
                };
                getHandler(this).post(errorAlert);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void loadNotificationCount() {
        NotificationCountTask task = new NotificationCountTask();
        task.execute("");
    }

    /**
     * Static accessor the inner tasks use to reach the outer header's list.
     */
    public static ArrayList<RechargeResult> getNotifications(HomeHeader header) {
        return header.notifications;
    }

    /**
     * Static accessor for the header's handler, used by the background code to post alerts.
     */
    public static Handler getHandler(HomeHeader header) {
        return header.handler;
    }
}
