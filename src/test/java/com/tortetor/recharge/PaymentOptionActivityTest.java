/*
 * Pays recharges from the card balance on PaymentOptionActivity, which a test reaches either by
 * launching it with the intent built by payment or through RechargeActivity. The signed-in stub
 * account shows a balance of 500.00, so a 150 payment leaves 350.00 and a 600 one is refused. A
 * paid recharge then appears in BrilaTixActivity's repeat list. PaymentGatewayListActivityTest
 * reuses payment to open the same screen.
 */
package com.tortetor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.data.model.RechargeRequest;
import app.data.model.TopUpRequest;

import com.tortetor.brilatix.BrilaTixActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.payment.PaymentGatewayListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** Paying a recharge from the card. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
    }

    /** The data file's Airtel number as the repeat list sends it: amount paid in full, e-topup. */
    public static Intent payment(double amount) {
        // All three amounts are equal, so no discount is in play. The empty coupon code and type
        // "T" match a plain recharge.
        RechargeRequest info = new RechargeRequest();
        info.mobileDthId = "5001";
        info.providerId = "1";
        info.providerName = "Airtel";
        info.mobileNumber = "9810012345";
        info.serviceId = "1";
        TopUpRequest pay = new TopUpRequest();
        pay.rechargeAmount = amount;
        pay.payableAmount = amount;
        pay.netAmount = amount;
        pay.couponCode = "";
        pay.rechargeType = "T";
        return new Intent(RuntimeEnvironment.getApplication(), PaymentOptionActivity.class)
                .putExtra("RECHARGE_INFO", info).putExtra("RECHARGE_PAYMENT_DATA", pay);
    }

    @Test
    public void rechargeFromTheRechargeScreenIsPaidFromTheCard() throws Exception {
        // daysAround -1 keeps the birthday offer off, so RechargeActivity opens without its popup
        // and the amount can be typed at once.
        Backend.set("birthdayOffer.daysAround", "-1");
        // Reuses payment's RechargeRequest and adds the 10 to 5000 range RechargeActivity checks;
        // 150 lies inside it.
        RechargeRequest info = (RechargeRequest) payment(0).getSerializableExtra("RECHARGE_INFO");
        info.minRechargeValue = 10;
        info.maxRechargeValue = 5000;
        AppDriver app = AppDriver.launch(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("RECHARGE_INFO", info));
        app.type(R.id.edtRechargeAmount, "150").click(R.id.btnProceedToPay);

        app.current(PaymentOptionActivity.class);
        assertEquals("9810012345", app.text(R.id.txtMobileNumber));
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));
        assertEquals("\u20b9 150.00", app.text(R.id.txtPayableAmount));
        assertEquals("\u20b9 500.00", app.text(R.id.txtBalance));

        app.click(R.id.btnPayFromCard);
        assertTrue(AppDriver.dialogText(), AppDriver.dialogText().startsWith("Recharge of Rs. 150.00 for 9810012345 is successful."));
        // 500.00 - 150.00 = 350.00 after the card pays.
        assertEquals("\u20b9 350.00", app.text(R.id.txtBalance));
        app.click(R.id.btnOk).current(RechargeActivity.class);

        // recorded: now among the completed recharges
        AppDriver repeat = AppDriver.launch(BrilaTixActivity.class, null);
        assertTrue(PaymentGatewayListActivityTest.rows(repeat, R.id.lstRepeatList).toString().contains("Rs. 150"));
    }

    @Test
    public void tooLittleOnTheCardOrAFailedCallLeavesTheCardAlone() throws Exception {
        // 600 exceeds the 500.00 balance, so the screen refuses it and quotes both amounts.
        AppDriver app = AppDriver.launch(PaymentOptionActivity.class, payment(600));
        app.click(R.id.btnPayFromCard);
        assertEquals("Your card balance of Rs. 500.00 is not enough for this recharge of Rs. 600.00. | Okay",
                AppDriver.dialogText());

        // Each failure is set before the next tap, so that tap meets it. Both failures show the
        // shared error text from the string resources.
        Backend.fail("PayFromCard.aspx", "network");
        app.click(R.id.btnOk).click(R.id.btnPayFromCard);
        assertEquals(app.current().getString(R.string.network_error_body_txt) + " | Ok", AppDriver.dialogText());
        Backend.fail("PayFromCard.aspx", "server");
        app.click(R.id.btnOk).click(R.id.btnPayFromCard);
        assertEquals(app.current().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());

        // A fresh launch still reads 500.00, so neither the refused nor the failed attempts took
        // anything from the card.
        app = AppDriver.launch(PaymentOptionActivity.class, payment(600));
        assertEquals("\u20b9 500.00", app.text(R.id.txtBalance));
    }
}
