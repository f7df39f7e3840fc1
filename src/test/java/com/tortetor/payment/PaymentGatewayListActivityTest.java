/*
 * Drives a recharge through PaymentOptionActivity to PaymentGatewayListActivity and checks what
 * happens when the gateways fail to load. In the gateway flow, a payment-mode row is tapped, then
 * a gateway is tapped and Pay is pressed. That payment stays pending until the stub backend marks
 * its order paid. The helpers tap, rows and orderNo read and tap list rows and pull the order
 * number from the result dialog, and PaymentOptionActivityTest reuses rows. Each test first
 * changes the backend with calls such as fail or markPaid, and only then launches the screens that
 * depend on it.
 */
package com.tortetor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import app.data.model.OperatorInfo;
import app.data.model.PaymentDetails;

import com.tortetor.brilatix.BrilaTixActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity;
import com.tortetor.recharge.PaymentOptionActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** Paying through a gateway: billing, so a started payment stays unpaid until the test marks it paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayListActivityTest {

    /**
     * Before each test the stub backend is reset and the user signed in, so a failure or paid mark
     * from one test is not seen by the next.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
    }

    /** Taps a row of a list or grid on the current screen. */
    public static AppDriver tap(AppDriver app, int listId, int position) {
        // The row view is built fresh from the adapter instead of being taken from the screen, so
        // rows outside the visible area can be tapped too. The position is also passed as the item
        // id.
        AbsListView list = (AbsListView) app.current().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returning the settled driver lets callers chain the next step on whatever screen the tap
        // led to.
        return app.settle();
    }

    /** The texts of each row of a list or grid on the current screen. */
    public static List<List<String>> rows(AppDriver app, int listId) {
        AbsListView list = (AbsListView) app.current().findViewById(listId);
        List<List<String>> rows = new ArrayList<>();
        // Every adapter position is rendered with getView, so the result holds all rows, not only
        // those laid out on screen. Each inner list holds the texts AppDriver.texts finds in one
        // row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The order number in a started payment's message. */
    public static String orderNo(String message) {
        // (?s) lets .* cross line breaks, so the digits after "Order No: " are found anywhere in a
        // multi-line message: "...\nOrder No: 4711\n..." gives "4711". With no match, replaceAll
        // returns the whole message unchanged.
        return message.replaceAll("(?s).*Order No: (\\d+).*", "$1");
    }

    @Test
    public void gatewayRechargeStaysUnpaidUntilMarkedPaid() throws Exception {
        AppDriver app = AppDriver.launch(PaymentOptionActivity.class, PaymentOptionActivityTest.payment(150));
        // Row 2 of the payment-mode list is the one the next screen labels "Net Banking". Its
        // gateways show in lstGateway while gridGateway stays hidden.
        tap(app, R.id.lstPaymentMode, 2).current(PaymentGatewayListActivity.class);
        assertEquals("Net Banking", app.text(R.id.txtPaymentMode));
        assertEquals("150.00", app.text(R.id.txtAmount));
        assertEquals(View.GONE, app.current().findViewById(R.id.gridGateway).getVisibility());
        assertEquals("[[First Bank], [Second Bank]]", rows(app, R.id.lstGateway).toString());

        // Row 1 is "Second Bank". The dialog text is kept because its order number is needed after
        // the payment is dismissed.
        tap(app, R.id.lstGateway, 1).click(R.id.btnPay);
        String message = AppDriver.dialogText();
        assertTrue(message, message.startsWith("Your payment of Rs. 150.00 through Second Bank is pending with the gateway."));
        app.click(R.id.btnOk).current(PaymentOptionActivity.class);

        // unpaid: not among the completed recharges, and nothing taken from the card
        AppDriver repeat = AppDriver.launch(BrilaTixActivity.class, null);
        // Only one completed recharge is listed while the new payment is pending.
        assertEquals(1, rows(repeat, R.id.lstRepeatList).size());

        // Once the order is marked paid, the list grows from 1 to 2 rows and includes the Rs. 150
        // recharge. The card balance still reads 500.00.
        Backend.markPaid(orderNo(message));
        repeat = AppDriver.launch(BrilaTixActivity.class, null);
        assertEquals(2, rows(repeat, R.id.lstRepeatList).size());
        assertTrue(rows(repeat, R.id.lstRepeatList).toString().contains("Rs. 150"));
        assertEquals("\u20b9 500.00", repeat.text(R.id.txtBalance));
    }

    @Test
    public void failedGatewayLoadShowsTheErrorAndNothingCanBePaid() throws Exception {
        // The payment details are built by hand and the gateway screen is launched directly, so
        // the failure set next meets the screen as it loads.
        PaymentDetails details = new PaymentDetails();
        details.paymentMode = new OperatorInfo();
        details.paymentMode.modeName = "Credit Card";
        details.paymentMode.modeId = "1";
        details.serviceProviderId = "0";
        details.amount = "100";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentGatewayListActivity.class)
                .putExtra("PAYMENT_DETAILS", details);

        Backend.fail("GetPaymentGateways.aspx", "network");
        AppDriver app = AppDriver.launch(PaymentGatewayListActivity.class, intent);
        assertEquals(app.current().getString(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());
        // With no gateways loaded, Pay asks for a payment option instead of starting a payment.
        app.click(R.id.btnOk).click(R.id.btnPay);
        assertEquals("Please select a payment option. | Okay", AppDriver.dialogText());

        // A fresh launch with a server failure shows the server message in place of the network
        // one.
        Backend.fail("GetPaymentGateways.aspx", "server");
        app = AppDriver.launch(PaymentGatewayListActivity.class, intent);
        assertEquals(app.current().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());
    }
}
