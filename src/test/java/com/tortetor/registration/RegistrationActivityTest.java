/*
 * Covers RegistrationActivity from the form to what follows a successful sign-up. fill sets the
 * agree box and the four fields on the current screen, then taps Submit. A valid form registers
 * the account, stores the name and e-mail id in "jri_app_store", and opens
 * DirectoryAddItemsActivity with the mobile number. Separate tests cover the state picker, the
 * three policy links and their WebviewActivity pages, and each validation message. The last test
 * covers the network and server failures of the state list, the registration call and the login
 * after it.
 */
package com.tortetor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.signin.SignInActivity;
import com.tortetor.signin.SignInActivityTest;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** A new account: the form's checks, the state list, the policy pages, and the sign-in that follows. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    private static AppDriver fill(AppDriver app, String name, String mobile, String email, String password, boolean agree) {
        // Every field is overwritten on each call, so one screen can be refilled case after case.
        // Returns the driver after Submit for chaining.
        Activity screen = app.current();
        ((CheckBox) screen.findViewById(R.id.chkAgree)).setChecked(agree);
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        ((EditText) screen.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPassword0)).setText(password);
        return app.click(R.id.btnSubmit);
    }

    @Test
    public void registrationSignsInAndOpensAddItemsWithTheMobileNumber() {
        AppDriver app = AppDriver.launch(RegistrationActivity.class, null);
        DirectoryAddItemsActivity add = fill(app, "Asha Rao", "9812345678", "asha@example.com", "135790", true)
                .current(DirectoryAddItemsActivity.class);

        // The intent marks the screen as opened from registration and carries the mobile number
        // with service type "M".
        assertTrue(add.getIntent().getBooleanExtra("IS_FROM_REGISTRATION", false));
        assertEquals("9812345678", add.getIntent().getStringExtra("REGISTRED_MOBILE_NO"));
        assertEquals("M", add.getIntent().getStringExtra("SERVICE_TYPE"));
        assertEquals("asha@example.com", store.getString("emailId", ""));
        assertEquals("Asha Rao", store.getString("name", ""));

        // the server keeps the account: a second one for that e-mail id is refused
        app = AppDriver.launch(RegistrationActivity.class, null);
        fill(app, "Asha Rao", "9812345678", "asha@example.com", "135790", true).current(RegistrationActivity.class);
        assertEquals("An account already exists for this e-mail id. | Okay", AppDriver.dialogText());
    }

    @Test
    public void aDirectRechargeGoesOnToAddTheNumber() {
        AppDriver app = AppDriver.launch(SignInActivity.class, SignInActivityTest.directRecharge("9810012345"));
        // Coming from a direct recharge on sign-in, a new account carries IS_DIRECT_RECHARGE
        // through to the add screen.
        app.click(R.id.txtNewAccount);
        DirectoryAddItemsActivity add = fill(app, "Asha Rao", "9812345678", "asha@example.com", "135790", true)
                .current(DirectoryAddItemsActivity.class);
        assertTrue(add.getIntent().getBooleanExtra("IS_DIRECT_RECHARGE", false));
    }

    @Test
    public void aPickedStateShowsInTheField() {
        RegistrationActivity screen = AppDriver.launch(RegistrationActivity.class, null).click(R.id.txtStateProvince)
                .current(RegistrationActivity.class);
        ListView list = AppDriver.dialog().findViewById(R.id.lstSelectMenu);
        // The picker dialog lists four states. Clicking position 2 without a row view puts
        // "Kerala" in the field and closes the dialog.
        assertEquals(4, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        assertEquals("Kerala", ((TextView) screen.findViewById(R.id.txtStateProvince)).getText().toString());
        assertNull(AppDriver.dialog());
    }

    @Test
    public void policyLinksShowTheShippedPages() throws Exception {
        // Each pair holds an asset file and a heading it must contain, in the same order as the
        // link ids.
        String[][] links = {{"terms.html", "Terms and Conditions"}, {"refund_policy.html", "Refund"}, {"fraud_policy.html", "Fraud"}};
        int[] ids = {R.id.txtTermsCondition, R.id.txtRefundPolicy, R.id.txtFraudPolicy};
        AppDriver app = AppDriver.launch(RegistrationActivity.class, null);
        RegistrationActivity registration = app.current(RegistrationActivity.class);
        for (int i = 0; i < ids.length; i++) {
            // Every link is tapped on the registration screen kept from launch, even after a page
            // screen has opened on top of it.
            registration.findViewById(ids[i]).performClick();
            WebviewActivity page = app.settle().current(WebviewActivity.class);
            WebView view = page.findViewById(R.id.webView);
            // The page must load the shipped asset, and the asset is read separately to prove it
            // holds the heading.
            assertEquals("file:///android_asset/webpage/" + links[i][0], shadowOf(view).getLastLoadedUrl());
            try (InputStream in = page.getAssets().open("webpage/" + links[i][0])) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(links[i][1]));
            }
        }

        // the loading dialog stays up through the page's progress and goes at 100
        WebviewActivity page = app.current(WebviewActivity.class);
        WebView view = page.findViewById(R.id.webView);
        // Progress callbacks are sent by hand. The loading dialog stays up at 10 and 60 and closes
        // at 100.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 10);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
        assertTrue(page.loadingDialog.isShowing());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(page.loadingDialog.isShowing());
    }

    @Test
    public void checksShowEveryMessage() {
        AppDriver app = AppDriver.launch(RegistrationActivity.class, null);
        // Each row gives a name, mobile number, e-mail id, password, agree flag and the expected
        // message. Each row is valid except in one field, so the row pins which check gives that
        // message. For example, "981234567" has nine digits, "6812345678" starts with 6 and
        // "13579" has five digits.
        String[][] cases = {
                {"Asha Rao", "9812345678", "asha@example.com", "135790", "n", "Please agree to terms & conditions."},
                {"", "9812345678", "asha@example.com", "135790", "y", "Please enter a user name."},
                {"Asha 2", "9812345678", "asha@example.com", "135790", "y", "Name only contains A-Z characters."},
                {"Asha Rao", "981234567", "asha@example.com", "135790", "y", "Please enter a valid mobile number."},
                {"Asha Rao", "6812345678", "asha@example.com", "135790", "y", "Please enter a valid mobile number."},
                {"Asha Rao", "9812345678", "asha@example", "135790", "y", "Please enter a valid email id."},
                {"Asha Rao", "9812345678", "asha@example.com", "13579", "y", "Please enter 6 digit numeric password."},
                {"Asha Rao", "+912345678", "asha@example.com", "135790", "y", "Please enter a valid mobile number."},
        };
        for (String[] c : cases) {
            // A refused submit leaves the form on RegistrationActivity, so the next row refills
            // the same screen.
            fill(app, c[0], c[1], c[2], c[3], c[4].equals("y")).current(RegistrationActivity.class);
            assertEquals(c[5] + " | Okay", AppDriver.dialogText());
        }
        // Cancel finishes the registration screen.
        app.click(R.id.btnCancel);
        assertTrue(app.screens.get(0).isFinishing());
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        String network = RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt);
        String server = RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt);

        Backend.fail("getStateList.aspx", "network");
        AppDriver app = AppDriver.launch(RegistrationActivity.class, null);
        // The state-list failure shows at launch, yet the form can still be submitted afterwards.
        assertEquals(network + " | Ok", AppDriver.dialogText());

        Backend.fail("InsertCustomer.aspx", "server");
        fill(app, "Asha Rao", "9812345678", "asha@example.com", "135790", true).current(RegistrationActivity.class);
        assertEquals(server + " | Ok", AppDriver.dialogText());

        // After the reset, InsertCustomer.aspx no longer fails, so the submit reaches Login.aspx.
        // Its network failure keeps the user on registration.
        Backend.reset();
        Backend.fail("Login.aspx", "network");
        fill(app, "Asha Rao", "9812345678", "asha@example.com", "135790", true).current(RegistrationActivity.class);
        assertEquals(network + " | Ok", AppDriver.dialogText());
    }
}
