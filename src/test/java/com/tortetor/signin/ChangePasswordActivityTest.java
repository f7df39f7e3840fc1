/*
 * Drives the password-change screen that sign-in opens for an account whose password has letters.
 * It reaches that screen through SignInActivityTest.signIn and gets its answers from the local
 * test server. Each test resets the server, then reads the app's shared preferences to check what
 * sign-in and the change left there: the login flag, and the password, which must be stored
 * encrypted and must decrypt back to the new value. The tests cover a change that carries a
 * pending direct recharge on, the input checks in their order, and the network and server failures
 * together with backing out.
 */
package com.tortetor.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.data.model.AppPreferences;
import app.data.model.LocationRequest;

import com.tortetor.directory.DirectoryActivity;
import com.tortetor.directory.DirectoryAddItemsActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** The forced change of a password that is not all digits, which sign-in opens. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * The app's preference file, read after each step; its name must match the one the app writes,
     * or every assertion would only see the defaults.
     */
    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that an earlier fail() or a changed password does not carry
        // over; reset also starts the server when nothing is listening.
        Backend.reset();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    /**
     * Types the new password and its confirmation into the screen that shows, then submits; the
     * returned driver shows whichever screen or dialog the submit led to.
     */
    private static AppDriver changeTo(AppDriver app, String password, String confirm) {
        ((EditText) app.current().findViewById(R.id.edtPassword0)).setText(password);
        ((EditText) app.current().findViewById(R.id.edtConfirmPassword)).setText(confirm);
        return app.click(R.id.btnSubmitPassword);
    }

    @Test
    public void aLettersPasswordIsChangedAndTheDirectRechargeGoesOn() {
        AppDriver app = SignInActivityTest.signIn(SignInActivityTest.directRecharge("9810012345"), "letters@example.com", "secret1");
        app.current(ChangePasswordActivity.class);
        assertEquals("letters@example.com", app.text(R.id.edtEmailId));

        DirectoryAddItemsActivity add = changeTo(app, "246810", "246810").current(DirectoryAddItemsActivity.class);
        // The recharge request handed in at sign-in survives the password change, so its id
        // 9810012345 reaches the add-items screen.
        assertEquals("9810012345", ((LocationRequest) add.getIntent().getSerializableExtra("DIRECT_RECHARGE_INFO")).id);
        assertTrue(store.getBoolean("isLogin", false));
        // Checked both ways: the plain digits never appear in the stored value, yet decrypting
        // that value gives them back.
        assertFalse(store.getString("password", "").contains("246810"));
        assertEquals("246810", AppPreferences.decryptPassword(store.getString("password", "")));

        // the server keeps the new password, which is all digits: sign-in goes straight on
        SignInActivityTest.signIn(null, "letters@example.com", "246810").current(DirectoryActivity.class);
    }

    @Test
    public void checksShowTheirMessages() {
        AppDriver app = SignInActivityTest.signIn(null, "letters@example.com", "secret1");
        app.current(ChangePasswordActivity.class);

        // Each failing check stops the submit and leaves a dialog; five digits and six letters
        // both break the six-digit numeric rule.
        changeTo(app, "12345", "12345");
        assertEquals("Please enter 6 digit numeric password. | Okay", AppDriver.dialogText());
        changeTo(app, "abcdef", "abcdef");
        assertEquals("Please enter 6 digit numeric password. | Okay", AppDriver.dialogText());
        changeTo(app, "246810", "");
        assertEquals("Please enter confirm password. | Okay", AppDriver.dialogText());
        changeTo(app, "246810", "246811");
        assertEquals("Password Mismatch. | Okay", AppDriver.dialogText());
        // A bad e-mail in the editable field is caught only once both passwords pass, and the
        // screen stays.
        app.type(R.id.edtEmailId, "letters");
        changeTo(app, "246810", "246810");
        assertEquals("Please enter a valid email id. | Okay", AppDriver.dialogText());
        app.current(ChangePasswordActivity.class);
    }

    @Test
    public void failuresShowTheirDialogsAndBackSignsOut() throws Exception {
        AppDriver app = SignInActivityTest.signIn(null, "letters@example.com", "secret1");
        // Mode network drops the connection and mode server answers 500; in both cases the screen
        // stays, with an Ok dialog holding the matching error body.
        Backend.fail("ChangePasswordForApp.aspx", "network");
        changeTo(app, "246810", "246810").current(ChangePasswordActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());

        Backend.fail("ChangePasswordForApp.aspx", "server");
        changeTo(app, "246810", "246810").current(ChangePasswordActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());

        assertTrue(store.getBoolean("isLogin", false));
        // Sign-in already set isLogin before this screen opened, so backing out is what clears it.
        app.current().onBackPressed();
        assertFalse(store.getBoolean("isLogin", false));
    }
}
