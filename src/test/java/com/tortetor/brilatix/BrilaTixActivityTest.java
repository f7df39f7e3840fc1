/*
 * Opens the repeat-recharge screen against a reset, signed-in backend and checks its single listed
 * recharge. Tapping Repeat either opens PaymentOptionActivity with the earlier recharge and its
 * payment data in the intent, or shows an unavailable alert when the circle or operator is
 * switched off. A stale session token instead ends in sign-out on the home screen.
 */
package com.tortetor.brilatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.data.model.RechargeRequest;
import app.data.model.TopUpRequest;

import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** Repeat recharge: the customer's last successful recharges, each one repeated straight to payment. */
@RunWith(RobolectricTestRunner.class)
public class BrilaTixActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
    }

    /** The first row of the list, as the list shows it. */
    private static View firstRow(AppDriver app) {
        ListView list = (ListView) app.current(BrilaTixActivity.class).findViewById(R.id.lstRepeatList);
        // The backend starts with exactly one past recharge, and the helper fails fast if that
        // changes.
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void repeatOpensPaymentWithTheEarlierRecharge() {
        AppDriver app = AppDriver.launch(BrilaTixActivity.class, null);
        View row = firstRow(app);
        // Row texts in view order: number, operator and label, amount, time, and the button
        // caption.
        assertEquals(List.of("9810012345", "Airtel, My phone", "Rs. 100", "20261201 10:15", "Repeat"), AppDriver.texts(row));

        row.findViewById(R.id.btnRepeat).performClick();
        app.settle();
        // The payment screen is read only after settle, once the click has been carried through.
        Intent intent = app.current(PaymentOptionActivity.class).getIntent();
        RechargeRequest info = (RechargeRequest) intent.getSerializableExtra("RECHARGE_INFO");
        assertEquals("5001", info.mobileDthId);
        assertEquals("1", info.providerId);
        assertEquals("Airtel", info.providerName);
        assertEquals("9810012345", info.mobileNumber);
        assertEquals(10, info.minRechargeValue, 0);
        // Doubles are compared with a zero delta, so the limits must match exactly.
        assertEquals(5000, info.maxRechargeValue, 0);
        assertEquals("100", info.amount);
        assertTrue(info.hasTalviNo);
        assertEquals("1", info.serviceId);
        TopUpRequest pay = (TopUpRequest) intent.getSerializableExtra("RECHARGE_PAYMENT_DATA");
        assertEquals(100, pay.rechargeAmount, 0);
        assertEquals(100, pay.payableAmount, 0);
        // No discount, so the payable amount equals the 100 recharge amount.
        assertEquals(0, pay.discountAmount, 0);
        assertFalse(pay.isCouponDiscount);
        assertEquals("T", pay.rechargeType);
    }

    @Test
    public void aSwitchedOffServiceOrCircleIsNotRepeated() throws Exception {
        // Switching circle 1 off makes the repeat stop with the location message.
        Backend.set("circleActive.1", "N");
        AppDriver app = AppDriver.launch(BrilaTixActivity.class, null);
        firstRow(app).findViewById(R.id.btnRepeat).performClick();
        app.settle();
        assertEquals(app.current().getString(R.string.location_temporarily_unavailable_txt) + " | Okay", AppDriver.dialogText());

        // Switching operator M1 off gives the service message instead, and the repeat screen stays
        // open.
        Backend.set("operatorActive.M1", "N");
        app = AppDriver.launch(BrilaTixActivity.class, null);
        firstRow(app).findViewById(R.id.btnRepeat).performClick();
        app.settle();
        assertEquals(app.current().getString(R.string.service_temporarily_unavailable_txt) + " | Okay", AppDriver.dialogText());
        app.current(BrilaTixActivity.class);
    }

    @Test
    public void anExpiredSessionSignsOut() {
        // commit writes at once, so the stale token is in place before the screen sends its first
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE)
                .edit().putString("uniqueId", "stale").commit();
        AppDriver app = AppDriver.launch(BrilaTixActivity.class, null);
        assertEquals("Your session has expired. Please sign in again. | Okay", AppDriver.dialogText());
        app.click(R.id.btnOk);
        // Once the alert is confirmed, the last screen opened is the home screen.
        assertEquals(HomeActivity.class, app.screens.get(app.screens.size() - 1).getClass());
        // The default true means isLogin must have been written as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
    }
}
