/*
 * Walks RechargeActivity from launch to the hand-off to PaymentOptionActivity, using the Airtel
 * entry built by airtel. The typed amount is checked against the entry's 10 to 5000 range. A
 * coupon or the birthday offer can then lower the payable amount, but never both at once. paid
 * reads the resulting TopUpRequest from the payment screen's intent. Backend.set keys steer the
 * stub: birthdayOffer.daysAround turns the birthday offer on or off, operatorActive and
 * circleActive switch the service or circle off, and fail makes a named call fail. Other tests
 * cover the plans screen, the exit prompt on back and each validation message.
 */
package com.tortetor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import app.data.model.RechargeRequest;
import app.data.model.TopUpRequest;

import com.tortetor.directory.DirectoryActivity;
import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.talvino.TalviNoActivity;
import com.tortetor.talvino.TalviNoActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** The recharge screen: its lookups, both discounts, popular plans, the amount checks, up to the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // -1 keeps the birthday offer off by default, so its checkbox is hidden and no popup
        // appears. The birthday test overrides it with 183.
        Backend.set("birthdayOffer.daysAround", "-1");
        Session.signIn();
    }

    /** The data file's directory entry, as the directory's recharge button sends it; amount prefilled or null. */
    static Intent airtel(String amount) {
        // min and max values give the range quoted in "between Rs 10 and Rs 5000". locationName
        // and providerId are what the plans screen receives. A null amount leaves the field empty,
        // while "100" prefills it.
        RechargeRequest info = new RechargeRequest();
        info.mobileDthId = "5001";
        info.providerId = "1";
        info.providerName = "Airtel";
        info.mobileNumber = "9810012345";
        info.minRechargeValue = 10;
        info.maxRechargeValue = 5000;
        info.hasTalviNo = true;
        info.serviceId = "1";
        info.locationName = "Delhi";
        info.amount = amount;
        return new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("RECHARGE_INFO", info);
    }

    private static TopUpRequest paid(AppDriver app) {
        // Fails unless the current screen is PaymentOptionActivity and the recharge info arrived
        // with the same id and number. Returns the payment data passed alongside it.
        Intent intent = app.current(PaymentOptionActivity.class).getIntent();
        RechargeRequest info = (RechargeRequest) intent.getSerializableExtra("RECHARGE_INFO");
        assertEquals("5001", info.mobileDthId);
        assertEquals("9810012345", info.mobileNumber);
        return (TopUpRequest) intent.getSerializableExtra("RECHARGE_PAYMENT_DATA");
    }

    private static boolean checked(AppDriver app, int id) {
        return ((CheckBox) app.current().findViewById(id)).isChecked();
    }

    @Test
    public void rechargeWithACouponOpensPaymentWithTheDiscount() {
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        assertEquals("Airtel", app.text(R.id.txtServiceProvider));
        assertEquals("9810012345", app.text(R.id.txtMobileNumber));
        assertEquals("Mobile Number", app.text(R.id.txtServiceType));
        // The special-recharge option is shown, while the birthday box stays hidden because setUp
        // turned the offer off.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.rbtnSpecialRecharge).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.chkBirthDayDiscountCode).getVisibility());

        app.type(R.id.edtRechargeAmount, "500");
        assertEquals("500.00", app.text(R.id.txtPayableAmount));
        app.click(R.id.chkDiscountCode).type(R.id.edtDiscountCode, "FLAT50").click(R.id.btnRedeem);
        // FLAT50 takes 50 off, so 500 becomes 450.00, and Redeem stays disabled afterwards.
        assertEquals("450.00", app.text(R.id.txtPayableAmount));
        assertFalse(app.current().findViewById(R.id.btnRedeem).isEnabled());

        // Choosing the special option sends rechargeType "S", where a plain recharge sends "T".
        app.click(R.id.rbtnSpecialRecharge).click(R.id.btnProceedToPay);
        TopUpRequest pay = paid(app);
        assertEquals(500, pay.rechargeAmount, 0);
        assertEquals(450, pay.payableAmount, 0);
        assertEquals(50, pay.discountAmount, 0);
        assertTrue(pay.isCouponDiscount);
        assertEquals("FLAT50", pay.couponCode);
        assertFalse(pay.isBirthDayDiscount);
        assertEquals("S", pay.rechargeType);
    }

    @Test
    public void birthdayDiscountTakesFivePercentAndExcludesTheCoupon() throws Exception {
        Backend.set("birthdayOffer.daysAround", "183");
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        // 183 turns the offer on, so the screen opens with the birthday popup. Only the text
        // before the first " | " button separator is compared.
        assertEquals(app.current().getString(R.string.bday_discount_popup_txt), AppDriver.dialogText().split(" \\| ")[0]);
        app.click(R.id.btnOk).type(R.id.edtRechargeAmount, "200").click(R.id.chkBirthDayDiscountCode);
        // 5% of 200 is 10, so 200 becomes 190.00.
        assertEquals("190.00", app.text(R.id.txtPayableAmount));

        // Checking the coupon box unchecks the birthday box and restores 200.00. Checking the
        // birthday box again unchecks the coupon box and brings back 190.00.
        app.click(R.id.chkDiscountCode);
        assertFalse(checked(app, R.id.chkBirthDayDiscountCode));
        assertEquals("200.00", app.text(R.id.txtPayableAmount));
        app.click(R.id.chkBirthDayDiscountCode);
        assertFalse(checked(app, R.id.chkDiscountCode));
        assertEquals("190.00", app.text(R.id.txtPayableAmount));

        // 5% only for amounts over 99 and under 1001
        app.type(R.id.edtRechargeAmount, "1001");
        // At 1001 the payable amount stays 1001.00. At 1000 the offer takes 50, so 950 is sent
        // with the birthday flag set and type "T".
        assertEquals("1001.00", app.text(R.id.txtPayableAmount));
        app.type(R.id.edtRechargeAmount, "1000").click(R.id.btnProceedToPay);
        TopUpRequest pay = paid(app);
        assertEquals(950, pay.payableAmount, 0);
        assertEquals(50, pay.discountAmount, 0);
        assertTrue(pay.isBirthDayDiscount);
        assertFalse(pay.isCouponDiscount);
        assertEquals("T", pay.rechargeType);

        // a redeemed coupon keeps the birthday box locked, also when the screen comes back
        app = AppDriver.launch(RechargeActivity.class, airtel(null));
        // This launch shows the birthday popup too, so it is dismissed before SAVE10 is redeemed
        // against 300.
        app.click(R.id.btnOk).type(R.id.edtRechargeAmount, "300").click(R.id.chkDiscountCode)
                .type(R.id.edtDiscountCode, "SAVE10").click(R.id.btnRedeem);
        assertFalse(app.current().findViewById(R.id.chkBirthDayDiscountCode).isEnabled());
        // onResume is called directly to repeat what happens when the screen comes back. The popup
        // it brings is cleared by settle and OK before the box is checked again.
        app.current(RechargeActivity.class).onResume();
        app.settle().click(R.id.btnOk);
        assertFalse(app.current().findViewById(R.id.chkBirthDayDiscountCode).isEnabled());
    }

    @Test
    public void droppingARedeemedCouponDropsItsDiscount() {
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        app.type(R.id.edtRechargeAmount, "300").click(R.id.chkDiscountCode)
                .type(R.id.edtDiscountCode, "SAVE10").click(R.id.btnRedeem);
        // SAVE10 takes 10 off 300.
        assertEquals("290.00", app.text(R.id.txtPayableAmount));

        // Unchecking the coupon box after redeeming sends 300 with no coupon flag and an empty
        // code.
        app.click(R.id.chkDiscountCode).click(R.id.btnProceedToPay);
        TopUpRequest pay = paid(app);
        assertEquals(300, pay.payableAmount, 0);
        assertFalse(pay.isCouponDiscount);
        assertEquals("", pay.couponCode);

        // a changed amount drops the coupon redeemed for the old one
        app = AppDriver.launch(RechargeActivity.class, airtel(null));
        app.type(R.id.edtRechargeAmount, "300").click(R.id.chkDiscountCode)
                .type(R.id.edtDiscountCode, "SAVE10").click(R.id.btnRedeem);
        // Typing 400 after redeeming at 300 drops the coupon, so 400 is sent with a zero discount.
        app.type(R.id.edtRechargeAmount, "400").click(R.id.btnProceedToPay);
        pay = paid(app);
        assertEquals(400, pay.payableAmount, 0);
        assertEquals(0, pay.discountAmount, 0);
        assertFalse(pay.isCouponDiscount);
    }

    @Test
    public void popularPlanFillsTheAmount() {
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        app.click(R.id.btnTalviNo);
        Intent plans = app.current(TalviNoActivity.class).getIntent();
        // The plans screen receives the entry's locationName and providerId.
        assertEquals("Delhi", plans.getStringExtra("CSV_LOCATION_NAME"));
        assertEquals("1", plans.getStringExtra("SERVICE_PROVIDER_ID"));

        // pickPlan picks plan row 1, and returnResult hands its result back. Here that plan fills
        // in 500, and the payable amount follows.
        TalviNoActivityTest.pickPlan(app, 1);
        app.returnResult().current(RechargeActivity.class);
        assertEquals("500", app.text(R.id.edtRechargeAmount));
        assertEquals("500.00", app.text(R.id.txtPayableAmount));
    }

    @Test
    public void amountAndCouponChecks() throws Exception {
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        // With no amount, both Proceed and the coupon box complain, and the box stays unchecked.
        app.click(R.id.btnProceedToPay);
        assertEquals("Please Enter Recharge Amount. | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk).click(R.id.chkDiscountCode);
        assertEquals(app.current().getString(R.string.please_enter_recharge_amount_txt) + " | Okay", AppDriver.dialogText());
        assertFalse(checked(app, R.id.chkDiscountCode));

        // 5001 is one above the entry's maximum of 5000.
        app.click(R.id.btnOk).type(R.id.edtRechargeAmount, "5001").click(R.id.btnProceedToPay);
        assertEquals("Enter a recharge amount between Rs 10 and Rs 5000 for Airtel. | Okay", AppDriver.dialogText());

        // Redeem with an empty code asks for one. FLAT50 at 150 is below its minimum of 200.
        app.click(R.id.btnOk).type(R.id.edtRechargeAmount, "150").click(R.id.chkDiscountCode).click(R.id.btnRedeem);
        assertEquals(app.current().getString(R.string.enter_coupon_code_txt) + " | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk).type(R.id.edtDiscountCode, "FLAT50").click(R.id.btnRedeem);
        assertEquals("This coupon needs a recharge of at least Rs 200. | Okay", AppDriver.dialogText());
        Backend.fail("CheckIsValidCouponCodeWithServiceProviderForFlatDiscount.aspx", "server");
        // At 250 the coupon meets its minimum, so the server failure set just before is what
        // answers. The payable amount stays undiscounted at 250.00, and the screen stays open.
        app.click(R.id.btnOk).type(R.id.edtRechargeAmount, "250").click(R.id.btnRedeem);
        assertEquals(app.current().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());
        assertEquals("250.00", app.text(R.id.txtPayableAmount));
        app.current(RechargeActivity.class);
    }

    @Test
    public void switchedOffServiceOrCircleSendsBackToTheDirectory() throws Exception {
        // With the operator switched off, the service message shows and OK goes back to the
        // directory. With the operator on but circle 1 off, the location message does the same.
        Backend.set("operatorActive.M1", "N");
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel(null));
        assertEquals(app.current().getString(R.string.service_temporarily_unavailable_txt) + " | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk).current(DirectoryActivity.class);

        Backend.set("operatorActive.M1", "Y");
        Backend.set("circleActive.1", "N");
        app = AppDriver.launch(RechargeActivity.class, airtel(null));
        assertEquals(app.current().getString(R.string.location_temporarily_unavailable_txt) + " | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk).current(DirectoryActivity.class);
    }

    @Test
    public void backAfterAPrefilledAmountAsksAndExitsThroughHome() {
        AppDriver app = AppDriver.launch(RechargeActivity.class, airtel("100"));
        assertEquals("100.00", app.text(R.id.txtPayableAmount));
        // Back is pressed directly, and settle lets the exit prompt come up with its Cancel and
        // Okay buttons.
        app.current().onBackPressed();
        app.settle();
        assertEquals(app.current().getString(R.string.exit_alert_txt) + " | Cancel | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk);
        // The last screen started is HomeActivity with EXIT set, and the first screen is
        // finishing.
        Intent home = app.screens.get(app.screens.size() - 1).getIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("EXIT", false));
        assertTrue(app.screens.get(0).isFinishing());
    }
}
