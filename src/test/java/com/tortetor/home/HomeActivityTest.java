/*
 * Drives the signed-out HomeActivity with AppDriver against a reset Backend. Typing a number looks
 * up its operator and circle, and the three tabs change the number field's label and checks. A
 * valid quick recharge hands a LocationRequest to SignInActivity. pick opens the operator dialog
 * and taps a row by its text. assertAlert reads the first text of the showing dialog and dismisses
 * it so the next check sees a fresh one.
 */
package com.tortetor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.data.model.LocationRequest;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.PhoneContacts;
import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;
import com.tortetor.talvino.TalviNoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** The signed-out home screen: quick recharge of a mobile, DTH or data-card number, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void typedMobileNumberIsRechargedThroughSignIn() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        String copyright = "Copyright 2026 Recharge. All rights reserved.";
        assertEquals(copyright, app.text(R.id.txtCopyright));
        assertEquals(copyright, RuntimeEnvironment.getApplication()
                .getSharedPreferences("jri_app_store", Context.MODE_PRIVATE).getString("copyright_message", ""));

        app.type(R.id.edtMobileDTHDatacard, "9810012345");
        // A known number fills the operator as soon as it is typed.
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));
        app.type(R.id.edtAmount, "100").click(R.id.btnJRI);

        // The request reaches SignInActivity with isDirectRecharge set. For a mobile, id and
        // number both hold the typed number.
        SignInActivity signIn = app.current(SignInActivity.class);
        assertTrue(signIn.isDirectRecharge);
        LocationRequest info = signIn.rechargeInfo;
        assertEquals("9810012345", info.id);
        assertEquals("9810012345", info.number);
        assertEquals("M", info.serviceType);
        assertEquals("100", info.amount);
        assertEquals("1", info.providerId);
        assertEquals("Airtel", info.providerName);
        assertEquals(10, info.minRechargeValue, 0);
        assertEquals(5000, info.maxRechargeValue, 0);
        assertTrue(info.hasTalviNo);

        // the number is in the customer's directory, so signing in goes straight to the recharge, filled in
        app.type(R.id.edtEmailId, "user@example.com").type(R.id.edtPassword, "123456").click(R.id.btnSignIn);
        // After sign-in the current screen is the recharge screen, compared by its simple name,
        // with the number, operator and amount carried over.
        Activity recharge = app.current();
        assertEquals("RechargeActivity", recharge.getClass().getSimpleName());
        assertEquals("9810012345", app.text(R.id.txtMobileNumber));
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));
        assertEquals("100", app.text(R.id.edtRechargeAmount));
    }

    @Test
    public void numberSeriesPicksOperatorAndCircleForPopularPlans() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        HomeActivity home = app.current(HomeActivity.class);
        // A series the lookup does not know leaves the operator blank.
        app.type(R.id.edtMobileDTHDatacard, "9999912345");
        assertEquals("", app.text(R.id.txtServiceProvider));

        // A known series fills the operator and shows the plans button.
        app.type(R.id.edtMobileDTHDatacard, "9820012345");
        assertEquals("Vodafone", app.text(R.id.txtServiceProvider));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnTalviNo).getVisibility());

        app.click(R.id.btnTalviNo);
        // The plans screen is looked for among every screen opened rather than taken as the
        // current one. If there are several matches, the last one is used.
        Intent plans = null;
        for (Activity screen : app.screens) {
            if (screen instanceof TalviNoActivity) {
                plans = screen.getIntent();
            }
        }
        assertNotNull(plans);
        assertEquals("2", plans.getStringExtra("SERVICE_PROVIDER_ID"));
        assertEquals("Vodafone", plans.getStringExtra("SERVICE_PROVIDER_NAME"));
        assertEquals("1", plans.getStringExtra("SERVICE_TYPE_ID"));
        assertEquals("Mumbai", plans.getStringExtra("CSV_LOCATION_NAME"));

        // receiveResult hands an amount back as if the plans screen had returned it, under request
        // code 40. The amount field takes the value.
        shadowOf(home).receiveResult(plans, 40, new Intent().putExtra("POPULAR_RECHARGE_AMOUNT", "149"));
        assertEquals("149", ((TextView) home.findViewById(R.id.edtAmount)).getText().toString());
    }

    @Test
    public void mobileTabChecks() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        // The checks run number first, then operator. 6123456789 passes the first check with no
        // operator picked, but fails it once that operator is chosen.
        app.click(R.id.btnJRI);
        assertAlert("Enter a valid mobile number.");

        app.type(R.id.edtMobileDTHDatacard, "6123456789").click(R.id.btnJRI);
        assertAlert("Select a service provider.");

        pick(app, "Airtel");
        app.click(R.id.btnJRI);
        assertAlert("Enter a valid mobile number.");

        // operator 32 takes any number that does not start with 0
        pick(app, "Landline");
        // With a valid number, an amount above the operator's range fails next; 5001 is one over
        // the Rs 5000 ceiling in the message.
        app.type(R.id.edtAmount, "5001").click(R.id.btnJRI);
        assertAlert("Enter a recharge amount between Rs 50 and Rs 5000 for Landline.");
    }

    @Test
    public void dthTabChecks() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        // Switching to DTH clears the number and the operator, relabels the field and hides the
        // contacts button.
        app.type(R.id.edtMobileDTHDatacard, "9810012345");
        app.click(R.id.btnDTH);
        HomeActivity home = app.current(HomeActivity.class);
        assertEquals("", app.text(R.id.edtMobileDTHDatacard));
        assertEquals("", app.text(R.id.txtServiceProvider));
        assertEquals("Subscriber Id", app.text(R.id.txtMobileDTHDatacard));
        assertEquals(View.GONE, home.findViewById(R.id.btnContactList).getVisibility());
        app.click(R.id.btnJRI);
        assertAlert("Select a service provider.");

        pick(app, "Dish View");
        assertEquals("Smart Card Number", app.text(R.id.txtMobileDTHDatacard));
        // Eleven digits fail this operator's twelve-digit check.
        app.type(R.id.edtMobileDTHDatacard, "12345678901").click(R.id.btnJRI);
        assertAlert("Enter 12 digit smart card number.");

        // Changing the operator relabels the field again. The same 11-digit number now fails for
        // lacking a leading 0.
        pick(app, "Star Vision");
        assertEquals("Viewing Card Number", app.text(R.id.txtMobileDTHDatacard));
        app.click(R.id.btnJRI);
        assertAlert("Enter a valid viewing card number start with 0.");

        // A number with a leading 0 passes. An amount of 50 is below this operator's Rs 100 floor,
        // and 300 then goes through.
        app.type(R.id.edtMobileDTHDatacard, "01234567890").type(R.id.edtAmount, "50").click(R.id.btnJRI);
        assertAlert("Enter a recharge amount between Rs 100 and Rs 10000 for Star Vision.");

        app.type(R.id.edtAmount, "300").click(R.id.btnJRI);
        LocationRequest info = app.current(SignInActivity.class).rechargeInfo;
        assertEquals("D", info.serviceType);
        assertEquals("23", info.providerId);
        assertEquals("01234567890", info.id);
    }

    @Test
    public void dataCardTabChecks() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        app.click(R.id.btnDataCard);
        assertEquals("Data Card Number", app.text(R.id.txtMobileDTHDatacard));
        // A data-card number starting with 5 fails the number check, while one starting with 9
        // gets on to the operator check.
        app.type(R.id.edtMobileDTHDatacard, "5123456789").click(R.id.btnJRI);
        assertAlert("Enter a valid data card number.");

        app.type(R.id.edtMobileDTHDatacard, "9123456789").click(R.id.btnJRI);
        assertAlert("Select a service provider.");

        pick(app, "Net Connect");
        app.click(R.id.btnJRI);
        // After the operator is picked, the number that passed before fails that operator's own
        // check.
        assertAlert("Card No must starts with 0.");

        // operator 23's card numbers start with 0
        app.type(R.id.edtMobileDTHDatacard, "0123456789").type(R.id.edtAmount, "100").click(R.id.btnJRI);
        // The request for a data card carries serviceType "R".
        LocationRequest info = app.current(SignInActivity.class).rechargeInfo;
        assertEquals("R", info.serviceType);
        assertEquals("0123456789", info.number);
    }

    @Test
    public void contactPickPutsItsCleanedNumberIn() {
        // Contact queries are served by PhoneContacts for this test.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        HomeActivity home = app.current(HomeActivity.class);
        app.click(R.id.btnContactList);
        // The intent passed to receiveResult must match the one the contacts click started, so
        // Robolectric can find its request code. The result points at contact 7.
        shadowOf(home).receiveResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        app.settle();
        // The contact's number arrives cleaned to ten digits, and its operator is found as for
        // typed input.
        assertEquals("9820012345", app.text(R.id.edtMobileDTHDatacard));
        assertEquals("Vodafone", app.text(R.id.txtServiceProvider));
    }

    @Test
    public void failedOperatorLoadShowsTheErrorDialogs() throws Exception {
        // The mobile operator list loads at launch, so its failure shows at once.
        Backend.fail("GetMobileProviders.aspx", "network");
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        assertAlert(RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt));

        // The DTH operator list loads when the tab is selected; after its failure, providers is
        // left empty.
        Backend.fail("GetDthProviders.aspx", "server");
        app.click(R.id.btnDTH);
        assertAlert(RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt));
        assertEquals(0, app.current(HomeActivity.class).providers.size());
    }

    @Test
    public void signInBackAndExit() {
        AppDriver app = AppDriver.launch(HomeActivity.class, null);
        HomeActivity home = app.current(HomeActivity.class);
        app.click(R.id.btnSignIn);
        // A sign-in started from the button, rather than from a recharge, is not a direct
        // recharge.
        assertFalse(app.current(SignInActivity.class).isDirectRecharge);

        // The first back press only closes the open operator dialog. The second finishes the
        // screen.
        home.findViewById(R.id.txtServiceProvider).performClick();
        assertTrue(home.selectDialog.isShowing());
        home.onBackPressed();
        assertFalse(home.selectDialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A launch with EXIT set finishes the home screen at once.
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("EXIT", true);
        assertTrue(AppDriver.launch(HomeActivity.class, exit).screens.get(0).isFinishing());
    }

    /** Opens the operator list and picks the named operator. */
    private static void pick(AppDriver app, String name) {
        // The dialog must be showing before its list is read.
        HomeActivity home = app.current(HomeActivity.class);
        app.click(R.id.txtServiceProvider);
        assertTrue(home.selectDialog.isShowing());
        ListView list = (ListView) home.selectDialog.findViewById(R.id.lstSelectMenu);
        // Each row is built with the adapter's getView to read its name. The match is clicked, and
        // the dialog must close with the name shown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txtItem)).getText().toString())) {
                list.performItemClick(row, i, i);
                app.settle();
                assertFalse(home.selectDialog.isShowing());
                assertEquals(name, app.text(R.id.txtServiceProvider));
                return;
            }
        }
        // No row with the name means the lookup fails the test here.
        throw new AssertionError("no operator " + name);
    }

    private static void assertAlert(String message) {
        Dialog dialog = AppDriver.dialog();
        assertNotNull("no alert; expected: " + message, dialog);
        // Only the first text in the dialog, its message, is compared; the button texts are
        // ignored.
        assertEquals(message, AppDriver.texts(dialog.getWindow().getDecorView()).get(0));
        // The dismissal lets the next assertAlert see only the dialog that the next action raises.
        dialog.dismiss();
    }
}
