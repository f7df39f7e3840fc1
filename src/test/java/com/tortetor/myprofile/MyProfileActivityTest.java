/*
 * Tests the profile screen through AppDriver, with Session.signIn called before launch. setUp
 * clears Backend and ActivityRegistry and opens the store. The helpers share one flow. open
 * launches the screen and clicks Edit. pickState opens the state list, taps the matching row and
 * checks that the overlay button appears and then goes. update clicks Update, captures the alert
 * text and closes the alert with Ok, so the next step starts with no dialog.
 */
package com.tortetor.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import app.core.common.ActivityRegistry;
import app.data.model.AppPreferences;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** My profile: load, edit and update with its checks, the password change, the state list, the date picker. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        ActivityRegistry.clearRegistry();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    private static AppDriver open() {
        AppDriver app = AppDriver.launch(MyProfileActivity.class, null);
        // One button toggles between Edit and Update; the first click enters edit mode.
        app.click(R.id.btnEditUpdate);
        return app;
    }

    private static void pickState(AppDriver app, String name) {
        app.click(R.id.txtStateProvince);
        // btnInvisible is VISIBLE while the state list is open and GONE after a pick.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.btnInvisible).getVisibility());
        ListView list = (ListView) app.current().findViewById(R.id.lstState);
        // Taps every row whose texts contain the name, then settles once after all taps.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(name)) {
                list.performItemClick(row, i, i);
            }
        }
        app.settle();
        assertEquals(View.GONE, app.current().findViewById(R.id.btnInvisible).getVisibility());
    }

    /** Clicks Update and returns the alert's text, closing it. */
    private static String update(AppDriver app) {
        app.click(R.id.btnEditUpdate);
        // Read before Ok closes the dialog, since a closed dialog reports no text.
        String text = AppDriver.dialogText();
        app.click(R.id.btnOk);
        return text;
    }

    @Test
    public void updateStoresTheProfileOnTheServerAndInTheSession() throws Exception {
        Session.signIn();
        AppDriver app = AppDriver.launch(MyProfileActivity.class, null);
        assertEquals("MY PROFILE", app.text(R.id.txtTitle));
        assertEquals("Test User", app.text(R.id.edtName));
        assertEquals("Delhi", app.text(R.id.txtStateProvince));
        assertEquals("05/03/1990", app.text(R.id.txtDOB));
        assertEquals("India", app.text(R.id.edtCountry));
        // The screen loads in view mode with its fields disabled.
        assertFalse(app.current().findViewById(R.id.edtName).isEnabled());

        app.click(R.id.btnEditUpdate);
        assertEquals("Update", app.text(R.id.btnEditUpdate));
        assertTrue(app.current().findViewById(R.id.edtName).isEnabled());
        // Email and an already-set birth date stay locked even in edit mode; compare
        // birthDateIsPickedOnceAndKept, whose account has no date yet.
        assertFalse(app.current().findViewById(R.id.edtEmail).isEnabled());
        assertFalse(app.current().findViewById(R.id.txtDOB).isEnabled());
        app.type(R.id.edtName, "Asha Rao");
        app.type(R.id.edtCity, "Pune");
        pickState(app, "Maharashtra");

        // A successful update returns to Edit mode, stores the name and updates the greeting.
        assertTrue(update(app).contains("Your profile has been updated."));
        assertEquals("Edit", app.text(R.id.btnEditUpdate));
        assertEquals("Asha Rao", store.getString("name", ""));
        assertEquals("Hello! Asha Rao", app.text(R.id.txtName));

        // Relaunching reads the values back, which shows they reached the server.
        app = AppDriver.launch(MyProfileActivity.class, null);
        assertEquals("Asha Rao", app.text(R.id.edtName));
        assertEquals("Pune", app.text(R.id.edtCity));
        assertEquals("Maharashtra", app.text(R.id.txtStateProvince));
    }

    @Test
    public void passwordChangeFollowsItsRules() throws Exception {
        Session.signIn();
        AppDriver app = open();
        // Each step fills exactly one missing piece, so the next rule's message appears. The order
        // runs old password, new password, confirm, old equal to confirm, mismatch.
        app.type(R.id.edtnewPassword, "abcdef1");
        assertTrue(update(app).contains("Enter old password."));
        app.type(R.id.edtPassword0, "123456");
        app.type(R.id.edtnewPassword, "");
        assertTrue(update(app).contains("Enter a new password."));
        app.type(R.id.edtnewPassword, "abcdef1");
        assertTrue(update(app).contains("Enter a confirm password."));
        // With the confirmation equal to the old password "123456", the app reports that old and
        // new must differ before it checks for a mismatch.
        app.type(R.id.edtConfirmPassword, "123456");
        assertTrue(update(app).contains("Old password and new password should be different."));
        app.type(R.id.edtConfirmPassword, "abcdef2");
        assertTrue(update(app).contains("Password Mismatch."));

        // A wrong old password with a matching new pair is refused, and the stored password stays
        // "123456".
        app.type(R.id.edtPassword0, "999999");
        app.type(R.id.edtConfirmPassword, "abcdef1");
        assertTrue(update(app).contains("The old password is wrong."));
        assertEquals("123456", password());

        app.type(R.id.edtPassword0, "123456");
        assertTrue(update(app).contains("Your profile has been updated."));
        // The stored value holds no plain text; decrypting it gives the new password.
        assertFalse(store.getString("password", "").contains("abcdef1"));
        assertEquals("abcdef1", password());
        Session.signIn("user@example.com", "abcdef1");

        // a later update without a password change sends none
        app.click(R.id.btnEditUpdate);
        // Blanking all three password fields means the update sends no password change.
        app.type(R.id.edtPassword0, "");
        app.type(R.id.edtnewPassword, "");
        app.type(R.id.edtConfirmPassword, "");
        app.type(R.id.edtCity, "Agra");
        assertTrue(update(app).contains("Your profile has been updated."));
        assertEquals("abcdef1", password());
    }

    private String password() {
        return AppPreferences.decryptPassword(store.getString("password", ""));
    }

    @Test
    public void everyFieldIsChecked() throws Exception {
        Session.signIn();
        AppDriver app = open();
        // Ids are held as strings so one array can carry them with their messages.
        String[][] checks = {
            {"" + R.id.edtEmail, "Enter a valid email id."},
            {"" + R.id.edtMobile, "Please enter a valid mobile number."},
            {"" + R.id.edtPincode, "Enter your Zipcode."},
            {"" + R.id.txtStateProvince, "Select your state."},
            {"" + R.id.edtCity, "Enter your city."},
            {"" + R.id.edtAddress, "Enter your address."},
            {"" + R.id.edtName, "Enter a user name."},
        };
        // Blanked fields stay blank, so each message can appear only if the app checks fields in
        // the reverse of this order: name first, email last.
        for (String[] check : checks) {
            ((android.widget.TextView) app.current().findViewById(Integer.parseInt(check[0]))).setText("");
            assertTrue(check[1], update(app).contains(check[1]));
        }

        // Cancel leaves edit mode, hides itself and disables the fields again.
        app.click(R.id.btnCancel);
        assertEquals("Edit", app.text(R.id.btnEditUpdate));
        assertEquals(View.GONE, app.current().findViewById(R.id.btnCancel).getVisibility());
        assertFalse(app.current().findViewById(R.id.edtName).isEnabled());
    }

    @Test
    public void birthDateIsPickedOnceAndKept() throws Exception {
        // The account signed in here has no birth date yet, so the date field is enabled in edit
        // mode.
        Session.signIn("history@example.com", "123456");
        AppDriver app = open();
        assertTrue(app.current().findViewById(R.id.txtDOB).isEnabled());
        app.click(R.id.txtDOB);
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // The month is zero-based, so 2 means March. The date therefore shows as "05/03/2001", day
        // first.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle is needed because the dialog button was clicked directly, not through AppDriver.
        app.settle();
        assertEquals("05/03/2001", app.text(R.id.txtDOB));
        assertTrue(update(app).contains("Your profile has been updated."));

        app = open();
        assertEquals("05/03/2001", app.text(R.id.txtDOB));
        // Once a date is saved, the field is locked.
        assertFalse(app.current().findViewById(R.id.txtDOB).isEnabled());
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        Session.signIn();
        // Replaces the stored uniqueId so the profile request carries an id the server answers
        // with an expired session.
        store.edit().putString("uniqueId", "stale").commit();
        AppDriver app = AppDriver.launch(MyProfileActivity.class, null);
        MyProfileActivity profile = app.current(MyProfileActivity.class);
        assertTrue(AppDriver.dialogText().contains("Your session has expired. Please sign in again."));

        // Pressing Ok signs the user out: it opens home, finishes the profile and removes the
        // customerId.
        app.click(R.id.btnOk);

        app.current(HomeActivity.class);
        assertTrue(profile.isFinishing());
        assertNull(store.getString("customerId", null));
    }
}
