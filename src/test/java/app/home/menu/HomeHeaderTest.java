/*
 * Drives one signed-in FAQ screen to check the shared header and side menu through AppDriver. Each
 * test starts from a reset backend, a signed-in session, a zero notification count and an empty
 * activity registry. The bell test shows that reading notifications clears both the local count
 * and the server's unread state. The menu tests show that opening a screen from the menu or the
 * header finishes the one that was open, and sign-out is checked down to the stored preferences.
 */
package app.home.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.common.ActivityRegistry;
import app.util.AppState;

import com.tortetor.addmoney.AddMoneyActivity;
import com.tortetor.contactus.ContactUsActivity;
import com.tortetor.faq.FAQListActivity;
import com.tortetor.home.HomeActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Session;

/** The signed-in header (title, balance, badge, notifications) and the side menu with sign-out. */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
        // The count is static app state, so it is zeroed before each test; otherwise a badge value
        // could carry over from an earlier test.
        AppState.notificationCount = 0;
        // Emptied so the registry holds only screens this test opens.
        ActivityRegistry.clearRegistry();
        app = AppDriver.launch(FAQListActivity.class, null);
    }

    @Test
    public void headerShowsTitleBalanceAndUnreadCount() {
        assertEquals("FREQUENTLY ASKED QUESTIONS", app.text(R.id.txtTitle));
        // The backend's starting balance of 500, shown after the currency sign with two decimals.
        assertEquals("\u20b9 500.00", app.text(R.id.txtBalance));
        assertEquals("1", app.text(R.id.txtNotificationCount));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.txtNotificationCount).getVisibility());
    }

    @Test
    public void bellListsTheNotificationsAndTheyCountAsRead() {
        app.click(R.id.btnNotification);

        ListView list = (ListView) app.current().findViewById(R.id.lstNotification);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Your recharge of Rs. 100 for 9810012345 was successful.",
                ((TextView) row.findViewById(R.id.txtNotificationDetalis)).getText().toString());
        assertEquals("December 01, 2026", ((TextView) row.findViewById(R.id.txtCardDate)).getText().toString());
        // Opening the list hides the badge and zeroes the shared count at the same time.
        assertEquals(View.GONE, app.current().findViewById(R.id.txtNotificationCount).getVisibility());
        assertEquals(0, AppState.notificationCount);

        // the server now counts them read: a new screen shows no badge
        AppDriver next = AppDriver.launch(ContactUsActivity.class, null);
        assertEquals(View.GONE, next.current().findViewById(R.id.txtNotificationCount).getVisibility());
    }

    @Test
    public void menuRowOpensItsScreenInPlaceOfTheOpenOnes() {
        app.click(R.id.btnMenu);
        FAQListActivity faq = app.current(FAQListActivity.class);
        assertTrue(faq.header.slidingMenu.isMenuShowing());
        assertEquals("Hello! Test User", app.text(R.id.txtName));
        ListView menu = (ListView) faq.findViewById(R.id.lstMenu);
        assertEquals(9, menu.getAdapter().getCount());
        // Row 6 is highlighted as the screen now open; row 7, the one picked next, is not.
        assertTrue(menu.getAdapter().getView(6, null, menu).findViewById(R.id.layout_bg).isSelected());
        assertFalse(menu.getAdapter().getView(7, null, menu).findViewById(R.id.layout_bg).isSelected());

        app.pick(R.id.lstMenu, 7);

        ContactUsActivity contact = app.current(ContactUsActivity.class);
        // Picking a row finishes the screen the menu was opened from, so the picked screen
        // replaces it rather than stacking on it.
        assertTrue(faq.isFinishing());
        assertEquals("CONTACT US", app.text(R.id.txtTitle));

        app.click(R.id.btnAddMoney);
        app.current(AddMoneyActivity.class);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void signOutAsksThenClearsTheSessionAndReturnsHome() {
        FAQListActivity faq = app.current(FAQListActivity.class);
        app.click(R.id.btnMenu);
        app.pick(R.id.lstMenu, 8);
        assertTrue(AppDriver.dialogText().contains("Do you want to sign out?"));
        app.click(R.id.btnCancel);
        app.current(FAQListActivity.class);

        // Row 8 is picked again without pressing the menu button a second time.
        app.pick(R.id.lstMenu, 8);
        app.click(R.id.btnOk);

        app.current(HomeActivity.class);
        assertTrue(faq.isFinishing());
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
        assertNull(store.getString("customerId", null));
        assertNull(store.getString("uniqueId", null));
        // The default true makes this pass only if isLogin was written as false, not merely
        // removed.
        assertFalse(store.getBoolean("isLogin", true));
    }
}
