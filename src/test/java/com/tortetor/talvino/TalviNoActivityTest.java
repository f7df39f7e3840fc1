/*
 * Drives the plans screen by launching it with an intent from plans() and reading its ViewPager:
 * groups() lists the page titles, shownPlans() finds the list of the page on display, and
 * pickPlan() taps a row. The screen's planGroups and pager fields and the fragment's planInfo are
 * read directly, so they must stay visible to this package. Picking a plan finishes the screen
 * with result code 40 and the amount as POPULAR_RECHARGE_AMOUNT. Without a circle, the user
 * chooses one from a dialog before any plans show.
 */
package com.tortetor.talvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.talvino.TalviNoDetailsFragment;

import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** Popular plans: the circle, the plan groups in the pager, and a plan's amount handed back. */
@RunWith(RobolectricTestRunner.class)
public class TalviNoActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Builds the launch intent from the service type, the provider id and name, and the circle,
     * which may be empty or null.
     */
    static Intent plans(String serviceType, String providerId, String name, String circle) {
        return new Intent(RuntimeEnvironment.getApplication(), TalviNoActivity.class)
                .putExtra("SERVICE_TYPE_ID", serviceType).putExtra("SERVICE_PROVIDER_ID", providerId)
                .putExtra("SERVICE_PROVIDER_NAME", name).putExtra("CSV_LOCATION_NAME", circle);
    }

    /** The titles of the pager's pages. */
    static List<String> groups(AppDriver app) {
        // Before any plans load the adapter can be null, and then the loop adds nothing and
        // returns an empty list.
        PagerAdapter adapter = ((ViewPager) app.current().findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /** The plan list of the page that shows. */
    static ListView shownPlans(AppDriver app) {
        TalviNoActivity screen = app.current(TalviNoActivity.class);
        // The current page's group is matched by identity against each fragment's planInfo,
        // because the fragment manager can also hold fragments for pages next to the one on
        // display.
        Object group = screen.planGroups.get(screen.pager.getCurrentItem());
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (((TalviNoDetailsFragment) f).planInfo == group) {
                return (ListView) f.getView().findViewById(R.id.planList);
            }
        }
        throw new AssertionError("no page shows " + groups(app));
    }

    /** Taps a plan of the page that shows. */
    public static void pickPlan(AppDriver app, int position) {
        ListView list = shownPlans(app);
        // A row view is made from the adapter so that the click has a view to pass to the list's
        // item listener; settle then lets the work that the click started finish.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        app.settle();
    }

    @Test
    public void theNumbersCircleLoadsItsPlanGroups() {
        // The circle is given in lower case here and still loads three groups with no dialog.
        AppDriver app = AppDriver.launch(TalviNoActivity.class, plans("1", "1", "Airtel", "delhi"));
        assertEquals("Airtel Recharge Plans", app.text(R.id.txtRechatgePlanLabel));
        assertNull(AppDriver.dialogText());
        assertEquals(List.of("Topup", "Full Talktime", "Data"), groups(app));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.scrollView1).getVisibility());

        pickPlan(app, 0);
        // The finishing plans screen is the first one the driver recorded; row 0 of Topup hands
        // back 100.
        TalviNoActivity screen = (TalviNoActivity) app.screens.get(0);
        assertTrue(screen.isFinishing());
        assertEquals(40, shadowOf(screen).getResultCode());
        assertEquals("100", shadowOf(screen).getResultIntent().getStringExtra("POPULAR_RECHARGE_AMOUNT"));
    }

    @Test
    public void withoutAKnownCircleTheUserPicksOne() {
        // An empty circle brings up the select-location prompt and hides the plans.
        AppDriver app = AppDriver.launch(TalviNoActivity.class, plans("1", "1", "Airtel", ""));
        assertEquals(app.current().getString(R.string.select_location_view_plans_txt) + " | Okay", AppDriver.dialogText());
        assertEquals(View.GONE, app.current().findViewById(R.id.scrollView1).getVisibility());

        // Okay closes the prompt, then the location button opens the circle list; row 2 is
        // Karnataka, whose plans have only Topup and Data.
        app.click(R.id.btnOk).click(R.id.btnLocationList);
        ListView circles = (ListView) AppDriver.dialog().findViewById(R.id.lstSelectMenu);
        assertEquals("Karnataka", AppDriver.texts(circles.getAdapter().getView(2, null, circles)).get(0));
        circles.performItemClick(null, 2, 2);
        app.settle();
        assertEquals(List.of("Topup", "Data"), groups(app));

        // each plan field in its own view
        ListView list = shownPlans(app);
        assertEquals(List.of("Rs. 500", "Talktime: ", "Rs. 423.73", "Validity: ", "Unlimited", "Topup with service tax deducted"),
                AppDriver.texts(list.getAdapter().getView(1, null, list)));

        // another circle's plans replace the pages
        app.click(R.id.btnLocationList);
        ((ListView) AppDriver.dialog().findViewById(R.id.lstSelectMenu)).performItemClick(null, 0, 0);
        app.settle();
        assertEquals(List.of("Topup", "Full Talktime", "Data"), groups(app));
        // settle runs after the page switch so that shownPlans finds the fragment of page 1, whose
        // first row is Rs. 220.
        app.current(TalviNoActivity.class).pager.setCurrentItem(1, false);
        app.settle();
        list = shownPlans(app);
        assertEquals("Rs. 220", AppDriver.texts(list.getAdapter().getView(0, null, list)).get(0));
    }

    @Test
    public void dthNeedsNoCircle() {
        // Service type 2 with a null circle hides the location button and shows no prompt, and a
        // single group loads.
        AppDriver app = AppDriver.launch(TalviNoActivity.class, plans("2", "21", "Sky Digital", null));
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.btnLocationList).getVisibility());
        assertNull(AppDriver.dialogText());
        assertEquals(List.of("Monthly Packs"), groups(app));
    }

    @Test
    public void aFailedPlanLoadSaysSo() throws Exception {
        // A server error on the plans endpoint shows the server error body and keeps the plans
        // hidden.
        Backend.fail("GetPopulateRechargesGrid.aspx", "server");
        AppDriver app = AppDriver.launch(TalviNoActivity.class, plans("1", "1", "Airtel", "Delhi"));
        assertEquals(app.current().getString(R.string.server_error_body_txt) + " | Ok", AppDriver.dialogText());
        assertEquals(View.GONE, app.current().findViewById(R.id.scrollView1).getVisibility());
    }
}
