/*
 * Launches ForgetPasswordActivity before each test with a reset Backend and background data
 * allowed. Each test then types an address, taps Get Password and reads the dialog that follows.
 * ask returns that dialog's text with its button joined by " | ". The screen is expected to stay
 * on top after every outcome.
 */
package com.tortetor.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** Asking for a forgotten password: the e-mail check, the connectivity check, the reply's message and the failures. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // as on every device since Android 4.0 (Robolectric's default is false)
        shadowOf(connectivity()).setBackgroundDataSetting(true);
        app = AppDriver.launch(ForgetPasswordActivity.class, null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * current(ForgetPasswordActivity.class) confirms the screen is still on top after the reply or
     * the failure.
     */
    private String ask(String email) {
        app.type(R.id.edtEmailId, email).click(R.id.btnGetPassword).current(ForgetPasswordActivity.class);
        return AppDriver.dialogText();
    }

    @Test
    public void theRepliesMessageIsShown() {
        // The two addresses get different replies from the Backend, and each reply's message is
        // shown as it came.
        assertEquals("Your password has been sent to your e-mail id. | Okay", ask("user@example.com"));
        assertEquals("No account exists for this e-mail id. | Okay", ask("nobody@example.com"));
    }

    @Test
    public void anInvalidEmailOrNoNetworkStopsTheRequest() {
        // This address fails the e-mail check before any request is sent.
        assertEquals("Please enter a valid Email Id. | Okay", ask("user@example"));

        // With no active network the request never starts. The alert's button reads Okay, unlike
        // the Ok of the network-failure dialog below.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt) + " | Okay", ask("user@example.com"));
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        // The same endpoint is set to fail first with a network error and then with a server
        // error, and each gives its own dialog.
        Backend.fail("forgotpassword.aspx", "network");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_body_txt) + " | Ok", ask("user@example.com"));
        Backend.fail("forgotpassword.aspx", "server");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error_body_txt) + " | Ok", ask("user@example.com"));
    }
}
