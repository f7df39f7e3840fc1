/*
 * Fills the contact form on a fresh signed-in screen and reads each alert through submit, which
 * also dismisses it. The checks run in a fixed order: email, problem type, problem text, order
 * number, then the server's lookup of the order. Each step fills one field and expects the next
 * message. Some problem types put N/A in the order field and disable it; picking another type
 * clears the field and enables it again.
 */
package com.tortetor.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.core.common.ActivityRegistry;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Session;

/** Contact us: the form's checks, the problem types without an order number, and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
        ActivityRegistry.clearRegistry();
        app = AppDriver.launch(ContactUsActivity.class, null);
    }

    private void pickProblem(int position) {
        app.click(R.id.txtProblem);
        app.pick(R.id.lstProblem, position);
        // Every pick leaves btnInvisible gone, whichever type was chosen.
        assertEquals(View.GONE, app.current().findViewById(R.id.btnInvisible).getVisibility());
    }

    /** Clicks Submit and returns the alert's text, closing it. */
    private String submit() {
        app.click(R.id.btnSubmit);
        String text = AppDriver.dialogText();
        // The alert is closed so the next submit opens a fresh one.
        app.click(R.id.btnOk);
        return text;
    }

    @Test
    public void submitSendsTheMessageAndShowsTheAnswer() {
        assertEquals("CONTACT US", app.text(R.id.txtTitle));
        // The email field starts already filled for the signed-in user.
        assertEquals("user@example.com", app.text(R.id.edtEmail));
        pickProblem(0);
        assertEquals("Recharge not received", app.text(R.id.txtProblem));
        app.type(R.id.edtOrderNo, "7001");
        app.type(R.id.edtProblems, "The recharge has not arrived.");

        String answer = submit();

        // The request number is matched as any run of digits, since the server assigns it.
        assertTrue(answer, answer.matches(".*Thank you. Your request number is \\d+; we will write to user@example.com soon.*"));
    }

    @Test
    public void eachFieldIsCheckedAndTheLastThreeTypesNeedNoOrder() {
        app.type(R.id.edtEmail, "user@");
        assertTrue(submit().contains("Please enter a valid email Id."));
        app.type(R.id.edtEmail, "user@example.com");
        assertTrue(submit().contains("Please select your problem type."));
        pickProblem(6);
        assertTrue(submit().contains("Please enter your Problem."));
        app.type(R.id.edtProblems, "Balance is wrong.");
        assertTrue(submit().contains("Please enter Order Number."));
        app.type(R.id.edtOrderNo, "9999");
        // Every field passes here, so this message comes from the server's order lookup.
        assertTrue(submit().contains("No order 9999 was found for your account."));

        pickProblem(7);
        assertEquals("N/A", app.text(R.id.edtOrderNo));
        assertFalse(app.current().findViewById(R.id.edtOrderNo).isEnabled());
        // With the order field at N/A, the same form is accepted.
        assertTrue(submit().contains("Thank you."));

        pickProblem(6);
        // Going back to a type that needs an order clears the N/A and re-enables the field.
        assertEquals("", app.text(R.id.edtOrderNo));
        assertTrue(app.current().findViewById(R.id.edtOrderNo).isEnabled());
    }

    @Test
    public void failuresShowTheirAlerts() throws Exception {
        pickProblem(9);
        app.type(R.id.edtProblems, "Hello.");
        // Each Backend.fail call sets how submits to this endpoint fail, first as a server error,
        // then as a network error.
        Backend.fail("ContactUsEmail.aspx", "server");
        assertTrue(submit().contains("The server could not complete the request."));
        Backend.fail("ContactUsEmail.aspx", "network");
        assertTrue(submit().contains("Unable to connect."));
    }
}
