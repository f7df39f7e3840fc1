/*
 * Opens the transaction history of a customer signed in through Session and reads its expandable
 * list. Group rows give their texts and a status icon, which is identified by the drawable
 * resource its background was made from. The history account has three orders, pending first,
 * while the letters account has none, and that shows an alert instead.
 */
package com.tortetor.transactionhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;

import app.core.common.ActivityRegistry;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Session;

/** Transaction history: the customer's orders from the server, newest first, with a status icon and the expand rule. */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // Cleared so that no activity from an earlier test stays registered while this one runs.
        ActivityRegistry.clearRegistry();
    }

    private static View group(ExpandableListView list, int position) {
        // Builds a new collapsed group row from the adapter, with no view to reuse, so that its
        // texts can be read without a laid-out list.
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    private static int icon(View group) {
        // Robolectric's shadow of the background drawable tells which resource it came from, so
        // the tests compare resource ids rather than images.
        return shadowOf(group.findViewById(R.id.imgTransStatus).getBackground()).getCreatedFromResId();
    }

    @Test
    public void historyListsTheOrdersWithTheirStatus() throws Exception {
        Session.signIn("history@example.com", "123456");
        AppDriver app = AppDriver.launch(TransactionHistoryActivity.class, null);
        assertEquals("TRANSACTION HISTORY", app.text(R.id.txtTitle));
        ExpandableListView list = (ExpandableListView) app.current().findViewById(R.id.expandableListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // Group 0 is the pending card top-up 7103 with the process icon, group 1 is order 7102
        // with the cross icon, and group 2 has the right icon.
        List<String> pending = AppDriver.texts(group(list, 0));
        assertTrue(pending.toString(), pending.containsAll(List.of("Card top-up", "500.00", "20 Nov 2026", "7103")));
        assertEquals(R.drawable.process, icon(group(list, 0)));
        List<String> failed = AppDriver.texts(group(list, 1));
        assertTrue(failed.toString(), failed.containsAll(List.of("Dish View", "123456789012", "300.00", "7102")));
        assertEquals(R.drawable.cross, icon(group(list, 1)));
        assertEquals(R.drawable.right, icon(group(list, 2)));

        // only an order in process opens, and it closes the others
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(2));
        list.expandGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // The one child of the open group describes the payment in a single line.
        assertEquals("Card top-up: Rs. 500.00 paid by gateway, pending.",
                AppDriver.texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).get(0));
    }

    @Test
    public void noOrdersAndServerFailuresShowTheirAlerts() throws Exception {
        Session.signIn("letters@example.com", "secret1");
        AppDriver app = AppDriver.launch(TransactionHistoryActivity.class, null);
        // contains and containsAll allow extra text around the expected parts.
        assertTrue(AppDriver.dialogText().contains("No transactions found."));
        // After Okay the history screen stays in place.
        app.click(R.id.btnOk);
        app.current(TransactionHistoryActivity.class);

        Backend.fail("GetTransactionHistoryList.aspx", "server");
        // Relaunching after the failure is set shows the server's failure message.
        app = AppDriver.launch(TransactionHistoryActivity.class, null);
        assertTrue(AppDriver.dialogText().contains("The server could not complete the request."));
    }
}
