/*
 * Drives DirectoryActivity through AppDriver with a Backend reset and a signed-in session before
 * each test. The tests check what the expandable list shows on each tab and what the row buttons
 * start. Each test launches or recreates the screen, acts with clicks, typing and picker choices,
 * and calls settle before reading views whose content arrives after the action. The helpers read
 * the list as one space-joined string and choose rows of the picker dialog. saved() posts entries
 * straight to the server with the session values kept in the shared preferences, so a test can set
 * up server data before a launch.
 */
package com.tortetor.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.model.RechargeRequest;
import app.directory.DirectoryAdapter;
import app.net.http.HttpRequest;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.pushnotificationmanager.PushAlertActivity;
import com.tortetor.recharge.RechargeActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Backend;
import stubserver.Session;

/** The signed-in user's saved numbers: the list per tab, recharge from an entry, edit and update, delete, and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    /**
     * Opened in setUp after signIn. saved() reads the customer id and token from it, and tests
     * write keys into it to change what the next launch sees.
     */
    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        // The reset comes before signIn, so every test starts from the same server data and then
        // gets a session whose values saved() later reads from the store.
        Backend.reset();
        Session.signIn();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    /** The directory with its first row opened to the detail. */
    private static AppDriver opened() {
        // The group is expanded directly on the list view rather than by a tap. settle lets the
        // opened detail row appear before callers read it.
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null);
        ((ExpandableListView) app.current().findViewById(R.id.directoryListView)).expandGroup(0);
        return app.settle();
    }

    private static String shown(AppDriver app) {
        // texts collects the visible text under the list view. Joining it with spaces turns a
        // whole row into one comparable string; for example, a closed row of a single entry reads
        // as just its number.
        return String.join(" ", AppDriver.texts(app.current().findViewById(R.id.directoryListView)));
    }

    /** Picks a row of the showing picker dialog. */
    private static void pick(AppDriver app, int position) {
        ((ListView) AppDriver.dialog().findViewById(R.id.lstItems)).performItemClick(null, position, 0);
        // settle lets the pick's effect on the screen finish before the caller reads fields or
        // dialogs.
        app.settle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void listsTheSavedNumbersOfEachTab() {
        // The mobile tab is the one shown on launch. Each tab button reloads the list for its type
        // and relabels the add button.
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null);
        assertEquals("9810012345", shown(app));
        assertEquals("Add Mobile", app.text(R.id.btnAddMobileDTHDatacard));

        app.click(R.id.btnDTH);
        assertEquals("1234567890", shown(app));
        assertEquals("Add DTH", app.text(R.id.btnAddMobileDTHDatacard));
        app.click(R.id.btnDataCard);
        // The data-card tab has no saved entries, so the joined text is the empty string.
        assertEquals("", shown(app));

        // The add screen opened from the DTH tab receives that type, read back below as
        // serviceType "D".
        app.click(R.id.btnDTH).click(R.id.btnAddMobileDTHDatacard);
        DirectoryAddItemsActivity add = app.current(DirectoryAddItemsActivity.class);
        assertEquals("D", add.serviceType);
        assertEquals("Add Your DTH", app.text(R.id.txtAddText));

        // a recreated screen (a turned device) shows the tab it had
        ActivityController<DirectoryActivity> turned = Robolectric.buildActivity(DirectoryActivity.class).setup();
        // This controller was built outside AppDriver, so the tab is tapped with performClick on
        // the activity's own view.
        turned.get().findViewById(R.id.btnDTH).performClick();
        // recreate destroys and rebuilds the activity as a configuration change would. A fresh
        // AppDriver is used here only to settle the new instance's pending work.
        DirectoryActivity recreated = turned.recreate().get();
        new AppDriver().settle();
        assertEquals("Add DTH", ((TextView) recreated.findViewById(R.id.btnAddMobileDTHDatacard)).getText().toString());
        assertEquals("D", recreated.serviceType);
    }

    /** Saves a number straight on the server, as the add screen does. */
    private void saved(String type, String providerId, String number) {
        // The parameters mirror the add form: service type, provider id, location "0" and an empty
        // nickname. The calling tests rely on the entry being on the server when the next launch
        // loads the list.
        HashMap<String, String> params = new HashMap<>();
        params.put("ctrlSessionCustomerId", store.getString("customerId", ""));
        params.put("ctrlToken", store.getString("uniqueId", ""));
        params.put("ctrlServiceType", type);
        params.put("ctrlMobileSPId", providerId);
        params.put("ctrlMobileSPLocationId", "0");
        params.put("ctrlMobileno", number);
        params.put("ctrlMobileNickName", "");
        new HttpRequest().sendPost("https://m.topup.example/appwrap/AddServiceToDirectory.aspx", params);
    }

    @Test
    public void aReusedRowDropsTheLengthCapOfTheRowBefore() {
        // These two DTH entries, of 11 and 15 digits, join the one already saved, which gives the
        // three groups counted below.
        saved("D", "23", "01234567890");
        saved("D", "34", "123456789012345");
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null).click(R.id.btnDTH);
        DirectoryAdapter adapter = app.current(DirectoryActivity.class).adapter;
        ExpandableListView list = app.current().findViewById(R.id.directoryListView);
        assertEquals(3, adapter.getGroupCount());

        // A null convertView makes the adapter inflate a new row. The second call passes that row
        // back as convertView, as the list does when it recycles rows, so seeing the full 15
        // digits shows that the earlier row's length cap was not carried over.
        View row = adapter.getChildView(1, 0, true, null, list);
        assertEquals("01234567890", ((TextView) row.findViewById(R.id.edtMobileNo)).getText().toString());
        row = adapter.getChildView(2, 0, true, row, list);
        assertEquals("123456789012345", ((TextView) row.findViewById(R.id.edtMobileNo)).getText().toString());
    }

    @Test
    public void openedRowShowsTheEntryAndRechargesIt() {
        AppDriver app = opened();
        // The opened row reads in this order: type, Close, number, nickname, operator, location,
        // then the three actions.
        assertEquals("Mobile Close 9810012345 My phone Airtel Delhi Recharge Edit Delete", shown(app));

        DirectoryActivity directory = app.current(DirectoryActivity.class);
        directory.findViewById(R.id.btnRecharge).performClick();
        // getNextStartedActivity returns the intent the click queued without running the recharge
        // screen.
        Intent started = shadowOf(directory).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        // RECHARGE_INFO carries the serializable request built from the opened entry. Each field
        // below is compared with that entry as the Backend returned it.
        RechargeRequest info = (RechargeRequest) started.getSerializableExtra("RECHARGE_INFO");
        assertEquals("5001", info.mobileDthId);
        assertEquals("1", info.providerId);
        assertEquals("Airtel", info.providerName);
        assertEquals("9810012345", info.mobileNumber);
        // A delta of 0 makes the double comparisons exact.
        assertEquals(5000, info.maxRechargeValue, 0);
        assertEquals(10, info.minRechargeValue, 0);
        assertEquals("1", info.serviceId);
        assertTrue(info.hasTalviNo);
        assertEquals("Delhi", info.locationName);
    }

    @Test
    public void editPicksOperatorAndLocationFromTheServerAndUpdates() {
        AppDriver app = opened();
        app.click(R.id.btnEdit);
        // Edit enables the row's fields and shows the Update and Cancel button bar.
        assertTrue(app.current().findViewById(R.id.edtMobileNo).isEnabled());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.layoutButton).getVisibility());

        app.click(R.id.txtOperator);
        // dialogText joins the showing dialog's texts with " | "; here that is the six operator
        // rows.
        assertEquals("Airtel | Vodafone | Idea | Jio | BSNL | Landline", AppDriver.dialogText());
        // Picking another operator clears the location, so the first Update stops at the location
        // check. That alert is closed with its Okay button.
        pick(app, 1);
        assertEquals("Vodafone", app.text(R.id.txtOperator));
        assertEquals("", app.text(R.id.txtLocation));
        app.click(R.id.btnUpdate);
        assertEquals("Select a location. | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk);

        app.click(R.id.txtLocation);
        assertEquals("Delhi | Mumbai | Karnataka | Kerala", AppDriver.dialogText());
        pick(app, 1);
        // The second location row is chosen, then a new number and nickname are typed, before the
        // Update that passes every check.
        app.type(R.id.edtMobileNo, "9820012345").type(R.id.edtNickName, "Work phone").click(R.id.btnUpdate);

        // the row leaves edit mode and the list is reloaded from the server with the new values
        DirectoryActivity directory = app.current(DirectoryActivity.class);
        // directories holds the entries as reloaded after the update; index 0 is the edited entry.
        assertEquals("Vodafone", directory.directories.get(0).providerName);
        assertEquals("Mobile Close 9820012345 Work phone Vodafone Mumbai Recharge Edit Delete", shown(app));
        assertFalse(directory.findViewById(R.id.edtMobileNo).isEnabled());
        // A fresh launch reads the list from the server again, so the new number proves the update
        // was stored there and not only on screen.
        assertEquals("9820012345", shown(AppDriver.launch(DirectoryActivity.class, null)));
    }

    @Test
    public void cancelRestoresTheEntry() {
        AppDriver app = opened();
        // Cancel must put back the nickname the entry had before the edit, not the typed "Other",
        // and then leave edit mode.
        app.click(R.id.btnEdit).type(R.id.edtNickName, "Other").click(R.id.btnCancel);
        assertEquals("My phone", app.text(R.id.edtNickName));
        assertFalse(app.current().findViewById(R.id.edtNickName).isEnabled());
        assertEquals(View.GONE, app.current().findViewById(R.id.layoutButton).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheEntry() throws Exception {
        // The test runs on the DTH tab, whose single entry is expanded before the delete is tried.
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null).click(R.id.btnDTH);
        ((ExpandableListView) app.current().findViewById(R.id.directoryListView)).expandGroup(0);
        // While the delete endpoint fails, confirming shows the network error and the entry stays.
        // In the opened row's joined text the number is the third word, after the type and Close.
        Backend.fail("DeleteServicesFromDirectory.aspx", "network");
        app.settle().click(R.id.btnDelete).click(R.id.btnOk);
        assertEquals(string(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());
        assertEquals("1234567890", shown(app).split(" ")[2]);

        // signIn is repeated after the reset, as in setUp, before the delete is retried.
        Backend.reset();
        Session.signIn();
        app.click(R.id.btnDelete);
        assertEquals(string(R.string.want_to_delete_dth_txt) + " | Cancel | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk);
        // After a successful delete the list is empty. Leaving the tab and coming back reloads it
        // from the server, still empty.
        assertEquals("", shown(app));
        assertEquals(0, app.current(DirectoryActivity.class).adapter.getGroupCount());
        assertEquals("", shown(app.click(R.id.btnMobile).click(R.id.btnDTH)));
    }

    @Test
    public void backAsksThenExitsThroughHome() {
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null);
        DirectoryActivity directory = app.current(DirectoryActivity.class);
        // The first back press opens the header's sliding menu instead of leaving.
        directory.onBackPressed();
        assertTrue(directory.header.slidingMenu.isMenuShowing());
        // The second back press asks to exit. Okay starts HomeActivity with EXIT set and finishes
        // this screen.
        directory.onBackPressed();
        assertEquals(string(R.string.exit_alert_txt) + " | Cancel | Okay", AppDriver.dialogText());
        AppDriver.dialog().findViewById(R.id.btnOk).performClick();
        Intent started = shadowOf(directory).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("EXIT", false));
        assertTrue(directory.isFinishing());
    }

    @Test
    public void pushedMessageOpensItsAlert() {
        // A message stored under fcm_message before launch makes the directory open
        // PushAlertActivity, which is asked for as the current screen.
        store.edit().putString("fcm_message", "Recharge offers today").commit();
        AppDriver.launch(DirectoryActivity.class, null).current(PushAlertActivity.class);
    }

    @Test
    public void failedLoadsShowTheirDialogs() throws Exception {
        // The listing fails with a network error on launch: its dialog shows and the list stays
        // empty.
        Backend.fail("GetMobileDTHDataCardListing.aspx", "network");
        AppDriver app = AppDriver.launch(DirectoryActivity.class, null);
        assertEquals(string(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());
        assertEquals("", shown(app));
        // A server failure on the next tab load gives the server-error dialog instead.
        Backend.fail("GetMobileDTHDataCardListing.aspx", "server");
        app.click(R.id.btnDTH);
        assertEquals(string(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());

        // a session the server no longer knows: its message, then sign-out
        Backend.reset();
        // After the reset the stored token no longer matches a session, so the listing reply is
        // the expired-session message. Its Okay signs out. isLogin is read with a default of true,
        // so only an explicit false written by the sign-out passes.
        store.edit().putString("uniqueId", "old-token").commit();
        app = AppDriver.launch(DirectoryActivity.class, null);
        assertEquals("Your session has expired. Please sign in again. | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk);
        assertFalse(store.getBoolean("isLogin", true));
    }
}
