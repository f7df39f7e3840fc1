/*
 * Drives the sign-in screen through AppDriver against the local test server, whose accounts answer
 * differently by e-mail: a plain customer, a letters password, a corporate account and a blocked
 * one. Each test resets the server, then checks the screen the driver ends on, the dialog text,
 * and the values left in the app's shared preferences. The static helpers signIn and
 * directRecharge are also used by ChangePasswordActivityTest to reach screens behind sign-in. The
 * facebook helper passes its account through process-wide system properties, which the After
 * method clears so that one test's account cannot leak into the next.
 */
package com.tortetor.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import app.data.model.AppPreferences;
import app.data.model.LocationRequest;
import app.data.model.RechargeRequest;
import app.data.model.UserProfile;

import com.tortetor.directory.DirectoryActivity;
import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.forgetpassword.ForgetPasswordActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity;
import com.tortetor.registration.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** Sign-in by e-mail and password or through Facebook, the direct recharge that follows it, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    /**
     * Runs after every test, failed ones too; without it a name and e-mail set by facebook() would
     * stay in the system properties for the next test.
     */
    @After
    public void clearFacebook() {
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
    }

    /**
     * Launches sign-in with the given intent (null for a plain start), fills both fields and taps
     * sign in. Callers then assert the resulting screen with current(Class), and other test
     * classes rely on this signature.
     */
    public static AppDriver signIn(Intent intent, String email, String password) {
        AppDriver app = AppDriver.launch(SignInActivity.class, intent);
        ((EditText) app.current().findViewById(R.id.edtEmailId)).setText(email);
        ((EditText) app.current().findViewById(R.id.edtPassword)).setText(password);
        return app.click(R.id.btnSignIn);
    }

    /** Home's direct recharge of an Airtel mobile number for Rs 100. */
    public static Intent directRecharge(String number) {
        // Fills every field the recharge path reads. The id and the number are the same so that
        // the number can be found again on the next screen, and the amount 100 lies within the 10
        // to 5000 limits.
        LocationRequest request = new LocationRequest();
        request.id = number;
        request.number = number;
        request.serviceType = "M";
        request.amount = "100";
        request.providerId = "1";
        request.providerName = "Airtel";
        request.maxRechargeValue = 5000;
        request.minRechargeValue = 10;
        // The boolean flag marks the start as a direct recharge, and the request travels along as
        // a serializable extra.
        return new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("IS_DIRECT_RECHARGE", true).putExtra("DIRECT_RECHARGE_INFO", request);
    }

    @Test
    public void signInStoresTheCustomerAndOpensTheDirectory() {
        // The e-mail is padded with spaces; the stored username below shows that they are trimmed.
        signIn(null, " user@example.com ", "123456").current(DirectoryActivity.class);

        assertTrue(store.getBoolean("isLogin", false));
        assertEquals("user@example.com", store.getString("username", ""));
        // the password is kept only encrypted
        assertFalse(store.getString("password", "").contains("123456"));
        assertEquals("123456", AppPreferences.decryptPassword(store.getString("password", "")));
        // These values come from the server's record for this account, not from the form.
        assertEquals("1001", store.getString("customerId", ""));
        assertEquals("Test User", store.getString("name", ""));
        assertFalse(store.getString("uniqueId", "").isEmpty());
        assertTrue(store.getBoolean("is_instanttopup_taken", false));
    }

    @Test
    public void directRechargeOpensRechargeForADirectoryNumberAndAddItemsForANewOne() {
        // 9810012345 is already in the customer's directory, so sign-in goes straight to recharge.
        // The request is built from the server's id 5001 and the other fields of the home request.
        RechargeActivity recharge = signIn(directRecharge("9810012345"), "user@example.com", "123456")
                .current(RechargeActivity.class);
        RechargeRequest info = (RechargeRequest) recharge.getIntent().getSerializableExtra("RECHARGE_INFO");
        assertEquals("5001", info.mobileDthId);
        assertEquals("9810012345", info.mobileNumber);
        assertEquals("Airtel", info.providerName);
        assertEquals("1", info.providerId);
        assertEquals("100", info.amount);
        // The service type M of the home request arrives here as serviceId 1.
        assertEquals("1", info.serviceId);
        assertEquals(5000, info.maxRechargeValue, 0);
        assertEquals(10, info.minRechargeValue, 0);

        // A number that is not in the directory opens add-items instead, with the direct-recharge
        // flag and the request passed on unchanged.
        DirectoryAddItemsActivity add = signIn(directRecharge("9899911111"), "user@example.com", "123456")
                .current(DirectoryAddItemsActivity.class);
        assertTrue(add.getIntent().getBooleanExtra("IS_DIRECT_RECHARGE", false));
        assertEquals("9899911111", ((LocationRequest) add.getIntent().getSerializableExtra("DIRECT_RECHARGE_INFO")).id);
    }

    @Test
    public void inputChecksAndRefusalsShowTheirMessages() {
        // Each check stops at its first dialog: an address with no dot after the at sign fails the
        // e-mail check, and a single space fails the password check.
        signIn(null, "user@example", "123456").current(SignInActivity.class);
        assertEquals("Please enter a valid email id. | Okay", AppDriver.dialogText());

        signIn(null, "user@example.com", " ").current(SignInActivity.class);
        assertEquals("Enter your password. | Okay", AppDriver.dialogText());

        // A refused password or a corporate account leaves isLogin unset. The corporate dialog
        // comes from a string resource with an Ok button, unlike the Okay of the input checks.
        signIn(null, "user@example.com", "654321").current(SignInActivity.class);
        assertEquals("The password is wrong. | Okay", AppDriver.dialogText());
        assertFalse(store.getBoolean("isLogin", false));

        signIn(null, "corporate@example.com", "123456").current(SignInActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.corporate_user_txt) + " | Ok", AppDriver.dialogText());
        assertFalse(store.getBoolean("isLogin", false));
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        String network = RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt);
        String server = RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt);

        // A failure of the login endpoint, whether a dropped connection or a 500, keeps the user
        // on sign-in with the matching error body.
        Backend.fail("Login.aspx", "network");
        signIn(null, "user@example.com", "123456").current(SignInActivity.class);
        assertEquals(network + " | Ok", AppDriver.dialogText());

        Backend.fail("Login.aspx", "server");
        signIn(null, "user@example.com", "123456").current(SignInActivity.class);
        assertEquals(server + " | Ok", AppDriver.dialogText());

        // The reset lifts the login failure, so sign-in itself passes and only the directory
        // lookup of the direct recharge fails; that server error also keeps the user on sign-in.
        Backend.reset();
        Backend.fail("ValidateMobileDth.aspx", "server");
        signIn(directRecharge("9810012345"), "user@example.com", "123456").current(SignInActivity.class);
        assertEquals(server + " | Ok", AppDriver.dialogText());
    }

    @Test
    public void keyboardButtonSwitchesBetweenLettersAndDigits() {
        AppDriver app = AppDriver.launch(SignInActivity.class, null);
        EditText password = app.current().findViewById(R.id.edtPassword);

        // The first tap switches the field to text password input, and the second switches it back
        // to a digits-only key listener.
        app.click(R.id.btnChangeKeyboard);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        app.click(R.id.btnChangeKeyboard);
        assertTrue(password.getKeyListener() instanceof DigitsKeyListener);
    }

    @Test
    public void forgottenPasswordLinkOpensItsScreen() {
        AppDriver.launch(SignInActivity.class, null).click(R.id.txtForgetPassword).current(ForgetPasswordActivity.class);
    }

    /**
     * With a null e-mail nothing is set, which the tests use as a cancelled account choice; an
     * empty e-mail means an account that shares no e-mail.
     */
    private static AppDriver facebook(String name, String email) {
        if (email != null) {
            System.setProperty("facebook.name", name);
            System.setProperty("facebook.email", email);
        }
        return AppDriver.launch(SignInActivity.class, null).click(R.id.btnFacebook);
    }

    @Test
    public void facebookSignInOfAKnownCustomerOpensTheDirectory() {
        // A known e-mail signs in as customer 1001, the same record as the password sign-in.
        facebook("Test User", "user@example.com").current(DirectoryActivity.class);

        assertEquals("1001", store.getString("customerId", ""));
        assertFalse(store.getString("uniqueId", "").isEmpty());
    }

    @Test
    public void facebookSignInOfANewOrBlockedAccount() {
        // An unknown e-mail opens registration with the name and e-mail already filled in and the
        // profile passed as FbLoginData.
        RegistrationActivity registration = facebook("New Person", "new@example.com").current(RegistrationActivity.class);
        assertEquals("new@example.com", ((EditText) registration.findViewById(R.id.edtEmail)).getText().toString());
        assertEquals("New Person", ((EditText) registration.findViewById(R.id.edtName)).getText().toString());
        assertEquals("New Person", ((UserProfile) registration.getIntent().getSerializableExtra("FbLoginData")).name);

        facebook("Blocked User", "blocked@example.com").current(SignInActivity.class);
        assertEquals("Sorry! Your account is temporarily blocked. Please contact site administrator to unlock your account. | Okay",
                AppDriver.dialogText());
        // A blocked account stores no customer id.
        assertNull(store.getString("customerId", null));

        // no account chosen: a cancel, and the screen stays
        facebook(null, null).current(SignInActivity.class);

        // an account that does not share its e-mail is told so
        facebook("Private Person", "").current(SignInActivity.class);
        assertEquals("Your Facebook account did not share its name and email id. Please sign in with your email id. | Okay",
                AppDriver.dialogText());
    }
}
