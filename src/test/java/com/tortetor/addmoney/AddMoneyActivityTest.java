/*
 * Walks the add-money flow through AddMoneyActivity, the payment-mode list and the gateway screen,
 * using list helpers shared with PaymentGatewayListActivityTest. Paying leaves the order pending.
 * The card balance and deposit list change only after Backend.markPaid is called with the order
 * number taken from the pending message. A later payment then offers the gateway used before, and
 * the amount checks show where an empty amount and a zero amount are each stopped.
 */
package com.tortetor.addmoney;

import static com.tortetor.payment.PaymentGatewayListActivityTest.orderNo;
import static com.tortetor.payment.PaymentGatewayListActivityTest.rows;
import static com.tortetor.payment.PaymentGatewayListActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivity;
import com.tortetor.syroza.SyroZaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Session;

/** Adding money to the card through a gateway: the card is credited only once the gateway has been paid. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
    }

    /** From the add-money screen to the gateways of the first listed payment mode. */
    private static AppDriver toGateways(String amount) {
        AppDriver app = AppDriver.launch(AddMoneyActivity.class, null);
        // Each call ends on the gateway screen of the first payment mode, after the amount has
        // passed the add-money screen.
        app.type(R.id.edtAmount, amount).click(R.id.btnProceedToPay).current(AddMoneyPaymentListActivity.class);
        return tap(app, R.id.lstPaymentMode, 0);
    }

    @Test
    public void addedMoneyReachesTheCardOnlyOncePaid() throws Exception {
        AppDriver app = AppDriver.launch(AddMoneyActivity.class, null);
        assertEquals("5000100020003000", app.text(R.id.txtCardNumber));
        assertEquals("500.00", app.text(R.id.txtCardBalance));
        app.type(R.id.edtAmount, "200").click(R.id.btnProceedToPay).current(AddMoneyPaymentListActivity.class);
        assertEquals("200", app.text(R.id.txtAmount));
        assertEquals("[[Credit Card], [Debit Card], [Net Banking]]", rows(app, R.id.lstPaymentMode).toString());

        tap(app, R.id.lstPaymentMode, 0).current(PaymentGatewayListActivity.class);
        // The first mode shows its gateways in a grid.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.gridGateway).getVisibility());
        assertEquals("[[Card Gateway One], [Card Gateway Two]]", rows(app, R.id.gridGateway).toString());
        tap(app, R.id.gridGateway, 1).click(R.id.btnPay);
        // The message carries the order number that orderNo later extracts for markPaid.
        String message = AppDriver.dialogText();
        assertTrue(message, message.startsWith("Your payment of Rs. 200.00 through Card Gateway Two is pending with the gateway."));
        app.click(R.id.btnOk);
        // Confirming the pending alert finishes every screen the flow opened, not just the gateway
        // screen.
        for (Activity screen : app.screens) {
            assertTrue(screen.isFinishing());
        }

        AppDriver card = AppDriver.launch(SyroZaActivity.class, null);
        // Still 500.00 with one deposit: a pending order does not credit the card.
        assertEquals("500.00", card.text(R.id.txtCardBalance));
        assertEquals(1, rows(card, R.id.lstDeposits).size());

        Backend.markPaid(orderNo(message));
        card = AppDriver.launch(SyroZaActivity.class, null);
        // 500.00 plus the paid 200 gives 700.00, and the new deposit appears as the first row.
        assertEquals("700.00", card.text(R.id.txtCardBalance));
        assertEquals(2, rows(card, R.id.lstDeposits).size());
        assertTrue(rows(card, R.id.lstDeposits).get(0).contains("\u20b9 200.00"));

        // the gateway paid through comes back as the preferred payment
        app = toGateways("50");
        // After a paid order the gateway screen has a lstGateway list holding only the gateway
        // last paid through.
        assertEquals("[[Card Gateway Two]]", rows(app, R.id.lstGateway).toString());
        tap(app, R.id.lstGateway, 0).click(R.id.btnPay);
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().startsWith("Your payment of Rs. 50.00 through Card Gateway Two is pending"));
    }

    @Test
    public void amountIsRequiredAndMustBeMoreThanNothing() throws Exception {
        AppDriver app = AppDriver.launch(AddMoneyActivity.class, null);
        app.click(R.id.btnProceedToPay);
        // As these asserts show, dialogText joins the message and the button label with a bar; an
        // empty amount is stopped here before any list opens.
        assertEquals("Please enter amount. | Okay", AppDriver.dialogText());

        app = toGateways("0");
        tap(app, R.id.gridGateway, 0).click(R.id.btnPay);
        // Zero passes the first screen and is refused only at Pay, leaving the gateway screen
        // open.
        assertEquals("Please enter a valid amount. | Okay", AppDriver.dialogText());
        app.current(PaymentGatewayListActivity.class);
    }
}
