/*
 * Drives DirectoryAddItemsActivity through AppDriver with a Backend reset and a signed-in session,
 * for the service types passed as SERVICE_TYPE: M, D and R. The tests fill the form, open the side
 * panel's operator and location lists, and read the alert each check raises. A valid Add returns
 * to DirectoryActivity, whose list is read back. When IS_DIRECT_RECHARGE is set, Add goes on to
 * RechargeActivity instead. Contacts come from PhoneContacts registered as a Robolectric content
 * provider, and Backend.fail turns named endpoints into network or server failures.
 */
package com.tortetor.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import app.data.model.LocationRequest;
import app.data.model.RechargeRequest;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.PhoneContacts;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Backend;
import stubserver.Session;

/** Adding a number to the directory: by hand, by the detected operator, from contacts, for a direct recharge; its checks and failures. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryAddItemsActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
    }

    private static AppDriver launch(String type) {
        // The service type travels as the SERVICE_TYPE extra; the tests use "M", "D" or "R".
        return AppDriver.launch(DirectoryAddItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectoryAddItemsActivity.class).putExtra("SERVICE_TYPE", type));
    }

    /** Lets the side panel's slide run its course and draws the screen, as the device would. */
    private static boolean slidIn(AppDriver app) {
        DirectoryAddItemsActivity add = app.current(DirectoryAddItemsActivity.class);
        // idleFor moves the main looper's clock 600 ms so the panel's slide runs to its end.
        // Drawing the decor view into an offscreen bitmap runs a draw pass, as on a device, before
        // isScrolled is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = add.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return add.sideMenu.isScrolled();
    }

    private static AppDriver pick(AppDriver app, int list, int position) {
        ((ListView) app.current().findViewById(list)).performItemClick(null, position, 0);
        return app;
    }

    private static String shownList(AppDriver app) {
        // This reads the directory screen's list once Add has returned to it.
        return String.join(" ", AppDriver.texts(app.current(DirectoryActivity.class).findViewById(R.id.directoryListView)));
    }

    /** Taps Add and reads the check's message, which shows at once, then closes it. */
    private static String addAndRead(AppDriver app) {
        // The check's alert shows synchronously on the click, so no settle is needed before
        // reading it.
        app.current().findViewById(R.id.btnAddToDirectory).performClick();
        String text = AppDriver.dialogText();
        // Dismissing the alert means the next call's dialogText reads its own alert and not this
        // one.
        AppDriver.dialog().dismiss();
        return text;
    }

    @Test
    public void addsAMobileNumberByHand() {
        // The typed number is one the operator lookup does not match, so the location row stays
        // visible for a manual choice.
        AppDriver app = launch("M").type(R.id.edtMobileNumber, "9999912345");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.locationLayout).getVisibility());

        app.click(R.id.txtServiceProvider);
        // Tapping the operator field slides the panel in with the operator list. Picking a row
        // slides it out and hides btnInvisible.
        assertTrue(slidIn(app));
        assertEquals("[Airtel, Vodafone, Idea, Jio, BSNL, Landline]", AppDriver.texts(app.current().findViewById(R.id.lstServiceProvider)).toString());
        pick(app, R.id.lstServiceProvider, 0);
        assertFalse(slidIn(app));
        assertEquals(View.GONE, app.current().findViewById(R.id.btnInvisible).getVisibility());
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));

        // The location list uses the same panel; its second row is picked.
        app.click(R.id.txtProviderLocation);
        assertTrue(slidIn(app));
        pick(app, R.id.lstLocation, 1);
        assertEquals("Mumbai", app.text(R.id.txtProviderLocation));
        app.type(R.id.edtNickName, "Office").click(R.id.btnAddToDirectory);

        DirectoryActivity directory = app.current(DirectoryActivity.class);
        // 9810012345 was already saved, so the new number is the second entry, index 1 below.
        assertEquals("9810012345 9999912345", shownList(app));
        assertEquals("Airtel", directory.directories.get(1).providerName);
        assertEquals("Mumbai", directory.directories.get(1).locationName);
        assertEquals("Office", directory.directories.get(1).nickName);
    }

    @Test
    public void aTypedMobileNumberFindsItsOperatorAndCircle() {
        // The number's series sets both the operator and selectedLocation, so the location row is
        // hidden and Add needs nothing more.
        AppDriver app = launch("M").type(R.id.edtMobileNumber, "9820012345");
        assertEquals("Vodafone", app.text(R.id.txtServiceProvider));
        assertEquals("Mumbai", app.current(DirectoryAddItemsActivity.class).selectedLocation.locationName);
        assertEquals(View.GONE, app.current().findViewById(R.id.locationLayout).getVisibility());

        DirectoryActivity directory = app.click(R.id.btnAddToDirectory).current(DirectoryActivity.class);
        assertEquals("Vodafone", directory.directories.get(1).providerName);
        assertEquals("Mumbai", directory.directories.get(1).locationName);
    }

    @Test
    public void aDthNumberNeedsItsOperatorsLengthAndOpensTheDthList() {
        AppDriver app = launch("D");
        assertEquals("Add Your DTH", app.text(R.id.txtAddText));
        // Picking the second DTH operator relabels the number field. Ten digits then fail that
        // operator's twelve-digit check.
        pick(app, R.id.lstServiceProvider, 1);
        assertEquals("Smart Card Number", app.text(R.id.txtMobileDTHDatacard));
        app.type(R.id.edtMobileNumber, "1234567890");
        assertEquals("Enter 12 digit smart card number.. | Okay", addAndRead(app));

        // With twelve digits, Add returns to the directory on the DTH tab. The earlier DTH entry
        // and the new one are listed in that order.
        app.type(R.id.edtMobileNumber, "123456789012").click(R.id.btnAddToDirectory);
        app.current(DirectoryActivity.class);
        assertEquals("Add DTH", app.text(R.id.btnAddMobileDTHDatacard));
        assertEquals("1234567890 123456789012", shownList(app));
    }

    @Test
    public void checksGiveTheirMessages() {
        AppDriver app = launch("M");
        // The mobile checks run in a fixed order: number, then operator, then location. A number
        // starting with 5 fails the first check again even with an operator picked.
        assertEquals("Enter a valid mobile number. | Okay", addAndRead(app));
        app.type(R.id.edtMobileNumber, "9999912345");
        assertEquals("Select a service provider. | Okay", addAndRead(app));
        pick(app, R.id.lstServiceProvider, 0);
        assertEquals("Select a provider location. | Okay", addAndRead(app));
        app.type(R.id.edtMobileNumber, "5999912345");
        assertEquals("Enter a valid mobile number. | Okay", addAndRead(app));

        // For DTH the operator check comes first. With an empty number, each operator gives its
        // own length message, so the loop pairs list positions 0 to 5 with the messages in order.
        app = launch("D");
        assertEquals("Select a service provider. | Okay", addAndRead(app));
        String[] messages = { "Enter 10 digit customer Id.. | Okay", "Enter 12 digit smart card number.. | Okay",
                "Enter 11 digit viewing card number. Which starts with 0. | Okay", "Enter 11 digit smart card number. | Okay",
                "Enter 10 digit subscriber Id. | Okay", "Enter a valid customer Id. | Okay" };
        for (int i = 0; i < messages.length; i++) {
            pick(app, R.id.lstServiceProvider, i);
            assertEquals(messages[i], addAndRead(app));
        }
        // Eleven digits meet the third operator's length, but it also needs a leading 0.
        pick(app, R.id.lstServiceProvider, 2).type(R.id.edtMobileNumber, "12345678901");
        assertEquals("Enter a valid viewing card number start with 0.. | Okay", addAndRead(app));

        // Data cards follow the same order as mobile: number, then operator, then location.
        app = launch("R");
        assertEquals("Enter a valid data card number. | Okay", addAndRead(app));
        app.type(R.id.edtMobileNumber, "5999912345");
        assertEquals("Enter a valid mobile number. | Okay", addAndRead(app));
        app.type(R.id.edtMobileNumber, "9999912345");
        assertEquals("Select a service provider. | Okay", addAndRead(app));
        pick(app, R.id.lstServiceProvider, 0);
        assertEquals("Select a provider location. | Okay", addAndRead(app));
        // Here the location list is opened by clicking the location field; with every field set,
        // Add goes on to the directory.
        pick(app.click(R.id.txtProviderLocation), R.id.lstLocation, 0);
        app.click(R.id.btnAddToDirectory).current(DirectoryActivity.class);

        // the server refuses a number already saved
        app = launch("R").type(R.id.edtMobileNumber, "9999912345");
        // The same data-card number is added again. The server answers with a duplicate message
        // and the add screen stays on top.
        pick(pick(app, R.id.lstServiceProvider, 0).click(R.id.txtProviderLocation), R.id.lstLocation, 0);
        app.click(R.id.btnAddToDirectory).current(DirectoryAddItemsActivity.class);
        assertEquals("The number 9999912345 is already in your directory. | Okay", AppDriver.dialogText());
    }

    @Test
    public void aDirectRechargeAddsTheNumberAndGoesOnToRecharge() {
        LocationRequest info = new LocationRequest();
        // id and number both hold the number. No location is set in the request; the "Delhi" shown
        // below is filled in by the screen.
        info.id = info.number = "9810099999";
        info.serviceType = "M";
        info.providerId = "1";
        info.providerName = "Airtel";
        info.amount = "150";
        info.maxRechargeValue = 5000;
        info.minRechargeValue = 10;
        info.hasTalviNo = true;
        AppDriver app = AppDriver.launch(DirectoryAddItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectoryAddItemsActivity.class)
                        .putExtra("IS_DIRECT_RECHARGE", true).putExtra("DIRECT_RECHARGE_INFO", info));
        assertEquals("9810099999", app.text(R.id.edtMobileNumber));
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));
        assertEquals("Delhi", app.text(R.id.txtProviderLocation));

        // Add saves the entry, then opens RechargeActivity with the request in RECHARGE_INFO.
        RechargeRequest recharge = (RechargeRequest) app.click(R.id.btnAddToDirectory).current(RechargeActivity.class)
                .getIntent().getSerializableExtra("RECHARGE_INFO");
        // mobileDthId comes from the save, so only its presence is checked. The other fields are
        // copied from the direct-recharge request.
        assertFalse(recharge.mobileDthId.isEmpty());
        assertEquals("1", recharge.providerId);
        assertEquals("Airtel", recharge.providerName);
        assertEquals("9810099999", recharge.mobileNumber);
        assertEquals("150", recharge.amount);
        assertEquals("1", recharge.serviceId);
        assertTrue(recharge.hasTalviNo);
    }

    @Test
    public void fromRegistrationTheNumberIsFilledAndBackAsksToExit() {
        AppDriver app = AppDriver.launch(DirectoryAddItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectoryAddItemsActivity.class).putExtra("SERVICE_TYPE", "M")
                        .putExtra("IS_FROM_REGISTRATION", true).putExtra("REGISTRED_MOBILE_NO", "9811122233"));
        DirectoryAddItemsActivity add = app.current(DirectoryAddItemsActivity.class);
        assertEquals("9811122233", app.text(R.id.edtMobileNumber));
        // From registration, back does not just close the screen: it asks to exit, and Okay starts
        // HomeActivity with EXIT set.
        add.onBackPressed();
        assertEquals("Do you want to exit? | Cancel | Okay", AppDriver.dialogText());
        AppDriver.dialog().findViewById(R.id.btnOk).performClick();
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("EXIT", false));
    }

    @Test
    public void aContactsNumberIsCleanedAndItsOperatorFound() {
        // Contact queries are served by PhoneContacts for this test.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        AppDriver app = launch("M").click(R.id.btnContactList);
        DirectoryAddItemsActivity add = app.current(DirectoryAddItemsActivity.class);
        // getNextStartedActivityForResult returns the pick intent together with its request code.
        // onActivityResult needs that code to route the result to the contact handling.
        ShadowActivity.IntentForResult pickIntent = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        // The result points at contact 7. Its stored number arrives cleaned to the ten digits
        // below, and the operator lookup then runs on it as on typed input.
        add.onActivityResult(pickIntent.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        app.settle();
        assertEquals("9820012345", app.text(R.id.edtMobileNumber));
        assertEquals("Vodafone", app.text(R.id.txtServiceProvider));
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        // The DTH operator list is loaded at launch, so its failure shows its dialog at once.
        Backend.fail("GetDTHProviders.aspx", "network");
        AppDriver app = launch("D");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());

        Backend.reset();
        // This number fills the operator and location by itself, so Add reaches the server. The
        // server's failure keeps the add screen on top with the server-error dialog.
        app = launch("M").type(R.id.edtMobileNumber, "9820012345");
        Backend.fail("AddServiceToDirectory.aspx", "server");
        app.click(R.id.btnAddToDirectory).current(DirectoryAddItemsActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());
    }
}
