/*
 * Turns a tap on a side-menu row into navigation. Each position toggles the sliding menu through
 * the MenuView's host. It then either builds an intent for a screen or, for the sign-out row, asks
 * the user to confirm. When an intent was built, it is started from the MenuView's context and
 * ActivityRegistry.finishAll() follows. The positions tested here depend on the order in which
 * MenuView added its rows.
 */
package app.home.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.core.common.ActivityRegistry;
import app.util.AppState;
import com.facebook.login.LoginManager;
import app.ui.dialog.DialogUtils;

import com.tortetor.aboutus.AboutUsActivity;
import com.tortetor.contactus.ContactUsActivity;
import com.tortetor.directory.DirectoryActivity;
import com.tortetor.faq.FAQListActivity;
import com.tortetor.homescreen.R;
import com.tortetor.syroza.SyroZaActivity;
import com.tortetor.myprofile.MyProfileActivity;
import com.tortetor.brilatix.BrilaTixActivity;
import com.tortetor.transactionhistory.TransactionHistoryActivity;

public class MenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Gives access to the host SlidingMenu and the Context. MenuView assigns both before it
     * attaches this listener, so both are set by the time a click arrives.
     */
    public final MenuView menu;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Every branch calls menu.host.toggle() before choosing its target. Positions 1 to 8 match the
        // add order of s1 to s8 in MenuView.
        if (position == AppState.MY_PROFILE) {
            menu.host.toggle();
            intent = new Intent(menu.context, MyProfileActivity.class);

        } else if (position == 1) {
            menu.host.toggle();
            intent = new Intent(menu.context, DirectoryActivity.class);

        } else if (position == 2) {
            menu.host.toggle();
            intent = new Intent(menu.context, SyroZaActivity.class);

        } else if (position == 3) {
            menu.host.toggle();
            intent = new Intent(menu.context, TransactionHistoryActivity.class);

        } else if (position == 4) {
            menu.host.toggle();
            intent = new Intent(menu.context, BrilaTixActivity.class);

        } else if (position == 5) {
            menu.host.toggle();
            intent = new Intent(menu.context, AboutUsActivity.class);
            // AboutUsActivity receives a page file name and a title. Intent extras are matched by
            // their exact key, so "FILE_LABLE" must keep this spelling on both sides.
            intent.putExtra("FILE_NAME", "jri_about.html");
            intent.putExtra("FILE_LABLE", menu.context.getResources().getString(R.string.aboutus_txt));
        } else if (position == 6) {
            menu.host.toggle();
            intent = new Intent(menu.context, FAQListActivity.class);

        } else if (position == 7) {
            menu.host.toggle();
            intent = new Intent(menu.context, ContactUsActivity.class);

        } else if (position == 8) {
            menu.host.toggle();
            // Sign-out builds no intent, so the start-and-finish step below is skipped for this
            // row. Only onConfirm is supplied here.
            DialogUtils.showAlert(menu.context,
                    menu.context.getResources().getString(R.string.logout_alert_txt),
                    "Okay", "Cancel", new CustomAlertDialog.AlertActionListener() {
                        @Override
                        public void onConfirm() {

                            // A failure here is caught so that DialogUtils.logout(menu.context) below still runs.
                            try {
                                // Ends the Facebook SDK login session before the app's own logout
                                // runs.
                                LoginManager.getInstance().logOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DialogUtils.logout(menu.context);
                        }
                    });
        }


        // Null here means the sign-out row or a position with no branch. Otherwise the target
        // screen is started first and ActivityRegistry.finishAll() is called after it.
        if (intent != null) {
            menu.context.startActivity(intent);
            ActivityRegistry.finishAll();
        }
    }

    public MenuClickListener(MenuView menuView) {
        this.menu = menuView;
    }


}
