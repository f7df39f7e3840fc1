/*
 * Checks the card screen of a signed-in customer against the server's card data: the number, the
 * balance 500.00, and the single deposit row, read through PaymentGatewayListActivityTest.rows.
 */
package com.tortetor.syroza;

import static org.junit.Assert.assertEquals;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Session;

/** The card screen: number, balance and deposits. */
@RunWith(RobolectricTestRunner.class)
public class SyroZaActivityTest {

    @Before
    public void setUp() throws Exception {
        // Session.signIn stores the default customer in the preferences so that the screen opens
        // signed in; reset runs first so that the server is running and in its initial state.
        Backend.reset();
        Session.signIn();
    }

    @Test
    public void cardScreenShowsNumberBalanceAndDeposits() {
        AppDriver app = AppDriver.launch(SyroZaActivity.class, null);
        assertEquals("5000100020003000", app.text(R.id.txtCardNumber));
        assertEquals("500.00", app.text(R.id.txtCardBalance));
        assertEquals("[[\u20b9 500.00, Success, 30-11-2026 09:00, Order No: 6001]]",
                PaymentGatewayListActivityTest.rows(app, R.id.lstDeposits).toString());
    }
}
