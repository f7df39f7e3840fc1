/*
 * Opens the FAQ list and its policy sub-list with AppDriver and checks that each row loads its
 * asset page into the WebView. It also checks that both list screens enter and leave
 * ActivityRegistry with their lifecycle. page() reads the last URL loaded, strips the asset prefix
 * and opens that asset, so a page name missing from the assets fails there.
 */
package com.tortetor.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.core.common.ActivityRegistry;

import com.tortetor.aboutus.AboutUsActivity;
import com.tortetor.homescreen.AppDriver;
import com.tortetor.homescreen.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Backend;
import stubserver.Session;

/** FAQ and About: each row opens its page, which ships in the assets. */
@RunWith(RobolectricTestRunner.class)
public class FAQListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Session.signIn();
        // The registry's lists are static, so they are cleared to keep activities from earlier
        // tests out of the contains checks.
        ActivityRegistry.clearRegistry();
    }

    private static String page(AppDriver app) throws Exception {
        String url = shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        try (InputStream in = app.current().getAssets().open(url.substring(prefix.length()))) {
            assertEquals(true, in.read() >= 0);
        }
        return url.substring(prefix.length());
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        AppDriver app = AppDriver.launch(FAQListActivity.class, null);
        String[] pages = {"faq-general.html", "faq-my-acc.html", "faq_my_recharges.html", "faq-my-tran.html", "faq-my-refund.html"};
        for (int i = 0; i < pages.length; i++) {
            app.pick(R.id.lstFAQ, i);
            assertEquals("webpage/" + pages[i], page(app));
            // Finishing the page returns to the list for the next row.
            app.current().finish();
        }

        // Row 5 opens the policy sub-list instead of a page; its four rows each open
        // FAQWebViewActivity.
        app.pick(R.id.lstFAQ, 5);
        app.current(FAQSubListActivity.class);
        String[] policies = {"terms.html", "privacy.html", "fraud_policy.html", "refund_policy.html"};
        for (int i = 0; i < policies.length; i++) {
            app.pick(R.id.lstFAQ, i);
            app.current(FAQWebViewActivity.class);
            assertEquals("webpage/" + policies[i], page(app));
            app.current().finish();
        }
    }

    @Test
    public void closedListsLeaveTheRegistry() {
        // Both screens are built outside AppDriver so their lifecycle can be driven step by step.
        // The list registers in activities and the sub-list in subActivities.
        ActivityController<FAQListActivity> list = Robolectric.buildActivity(FAQListActivity.class).setup();
        ActivityController<FAQSubListActivity> policies = Robolectric.buildActivity(FAQSubListActivity.class).setup();
        new AppDriver().settle();
        assertTrue(ActivityRegistry.activities.contains(list.get()));
        assertTrue(ActivityRegistry.subActivities.contains(policies.get()));

        // Destroying each screen removes it from its own registry list.
        policies.pause().stop().destroy();
        list.pause().stop().destroy();
        assertFalse(ActivityRegistry.activities.contains(list.get()));
        assertFalse(ActivityRegistry.subActivities.contains(policies.get()));
    }

    @Test
    public void aboutMenuRowOpensTheAboutPage() throws Exception {
        AppDriver app = AppDriver.launch(FAQListActivity.class, null);
        // Row 5 of the side menu opens the About screen, whose page also ships in the assets.
        app.pick(R.id.lstMenu, 5);
        app.current(AboutUsActivity.class);
        assertEquals("ABOUT US", app.text(R.id.txtTitle));
        assertEquals("webpage/jri_about.html", page(app));
    }
}
