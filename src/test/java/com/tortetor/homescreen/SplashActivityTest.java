/*
 * Tests the start-up path from SplashActivity, driven through AppDriver. Each test arranges things
 * first, through Backend settings and the shared preferences file the app writes to. Then it
 * launches and lets AppDriver settle. Finally it checks which screen is showing, what the store
 * holds and which dialog text is up. setUp restores Backend before each test. signedInAs writes
 * the login fields that make the splash try an automatic login.
 */
package com.tortetor.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.data.model.AppPreferences;

import com.tortetor.directory.DirectoryActivity;
import com.tortetor.home.HomeActivity;
import com.tortetor.pushnotificationmanager.PushAlertActivity;
import com.tortetor.signin.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Backend;

/** The start: SplashActivity's checks, the version gate, the push token and the auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        // Resets Backend so values set by an earlier test through Backend.set or Backend.fail
        // don't apply here.
        Backend.reset();
        store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
    }

    private void signedInAs(String email, String password) {
        // The password is stored through AppPreferences.encryptPassword, the stored form the app
        // decrypts. commit writes synchronously, so the values are in place before launch.
        store.edit().putBoolean("isLogin", true).putString("username", email)
                .putString("password", AppPreferences.encryptPassword(password)).commit();
    }

    @Test
    public void signedOutStartReachesHomeWithTheMobileOperators() {
        AppDriver app = AppDriver.launch(SplashActivity.class, null);

        app.current(HomeActivity.class);
        // The first screen is the splash; finishing shows it handed over instead of staying below
        // home.
        assertTrue(app.screens.get(0).isFinishing());
        assertFalse(store.getString("imei", "").isEmpty());
        assertFalse(store.getString("push_registration_id", "").isEmpty());
        assertEquals("Copyright 2026 Recharge. All rights reserved.", store.getString("copyright_message", ""));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("firebase_stub", Context.MODE_PRIVATE)
                .getStringSet("topics", null).contains("JustRechargeItPromotions"));
    }

    @Test
    public void signedInStartLogsInAndReachesTheDirectory() {
        signedInAs("user@example.com", "123456");

        AppDriver app = AppDriver.launch(SplashActivity.class, null);

        app.current(DirectoryActivity.class);
        assertEquals("1001", store.getString("customerId", ""));
        assertEquals("5000100020003000", store.getString("cardNo", ""));
        assertFalse(store.getString("uniqueId", "").isEmpty());
        assertTrue(store.getBoolean("is_instanttopup_taken", false));
    }

    @Test
    public void aNewerVersionAsksForTheUpdate() throws Exception {
        // A latest version of "27" with a forced update keeps the start at the splash behind the
        // dialog.
        Backend.set("latestVersion.version", "27");
        Backend.set("latestVersion.forceUpdate", "YES");
        AppDriver app = AppDriver.launch(SplashActivity.class, null);

        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forced.isShowing());
        // The forced dialog hides its negative button, so the user cannot skip the update.
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        app.current(SplashActivity.class);

        Backend.set("latestVersion.forceUpdate", "NO");
        app = AppDriver.launch(SplashActivity.class, null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(optional.isShowing());
        // In the optional case, the negative button dismisses the dialog and the start goes on to
        // home.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // settle is needed because performClick on the dialog button bypasses AppDriver.click.
        app.settle().current(HomeActivity.class);
    }

    @Test
    public void aDeniedPhoneStatePermissionEndsTheStart() {
        // Built without AppDriver, so no permission is granted automatically and the denial is
        // delivered by hand.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(1975, new String[] { Manifest.permission.READ_PHONE_STATE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aWrongPasswordGoesToSignIn() {
        signedInAs("user@example.com", "654321");

        AppDriver.launch(SplashActivity.class, null).current(SignInActivity.class);
    }

    @Test
    public void refusedLoginsShowTheirMessage() {
        signedInAs("corporate@example.com", "123456");
        AppDriver app = AppDriver.launch(SplashActivity.class, null);
        app.current(SplashActivity.class);
        // The dialog text ends with its button label after " | ".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.corporate_user_txt) + " | Ok", AppDriver.dialogText());

        signedInAs("nobody@example.com", "123456");
        AppDriver.launch(SplashActivity.class, null).current(SplashActivity.class);
        assertEquals("No account exists for this e-mail id. | Okay", AppDriver.dialogText());
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        // Makes the version request fail with a network error, so the start stops at the network
        // dialog.
        Backend.fail("Latestversion.html", "network");
        AppDriver app = AppDriver.launch(SplashActivity.class, null);
        String network = RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt);
        assertEquals(network + " | Ok", AppDriver.dialogText());
        app.click(R.id.btnOk);
        // Pressing Ok on that dialog ends the splash.
        assertTrue(app.screens.get(0).isFinishing());

        // Reset between the halves; otherwise the network failure would still apply to the second
        // launch.
        Backend.reset();
        Backend.fail("Login.aspx", "server");
        signedInAs("user@example.com", "123456");
        app = AppDriver.launch(SplashActivity.class, null);
        app.current(SplashActivity.class);
        String server = RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt);
        assertEquals(server + " | Ok", AppDriver.dialogText());
    }

    @Test
    public void aPushMessageAtLaunchIsKeptAndShown() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The AppMessage extra is the message the alert screen must show.
        launch.putExtra("AppMessage", "Double data this weekend");

        AppDriver app = AppDriver.launch(SplashActivity.class, launch);

        PushAlertActivity alert = app.current(PushAlertActivity.class);
        assertTrue(AppDriver.texts(alert.getWindow().getDecorView()).contains("Double data this weekend"));
        // The home screen was still started, with the push alert on top of it.
        assertNotNull(app.screens.stream().filter(s -> s instanceof HomeActivity).findFirst().orElse(null));
    }
}
