/*
 * Fills the sliding menu's layout. It greets the user by a stored name, builds nine label-and-icon
 * entries, and hands them to a MenuItemAdapter on the menu's list along with a MenuClickListener
 * for taps. The constructor does all the work. It keeps the host and context in public fields,
 * which the listener reads when a row is tapped. The order in which entries are added fixes the
 * list positions that the listener tests.
 */
package app.home.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import app.data.model.ServiceStatus;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tortetor.homescreen.R;

import java.util.ArrayList;

public class MenuView {

    /**
     * The constructor looks up the txtName and lstMenu views on this host, so its layout must
     * contain both.
     */
    public SlidingMenu host;
    public Context context;


    public MenuView(Context context, SlidingMenu host, int menuIndex) {

        this.context = context;
        this.host = host;

        ArrayList<ServiceStatus> menuItems;
        SharedPreferences sharedPreferences;

        sharedPreferences = context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);

        TextView userNameTxt = this.host.findViewById(R.id.txtName);
        // Reads the value saved under "name" in the private "jri_app_store" preferences. When that
        // value is absent, the greeting is just "Hello! ".
        userNameTxt.setText("Hello! " + sharedPreferences.getString("name", ""));


        ServiceStatus s0 = new ServiceStatus();
        s0.message = context.getResources().getString(R.string.my_profile_txt);
        // statusCode holds a drawable resource id, which MenuItemAdapter sets as the row icon's
        // background.
        s0.statusCode = R.drawable.my_profile;

        ServiceStatus s1 = new ServiceStatus();
        s1.message = context.getResources().getString(R.string.directory_txt);
        s1.statusCode = R.drawable.directory;

        ServiceStatus s2 = new ServiceStatus();
        s2.message = context.getResources().getString(R.string.jri_card_txt);
        s2.statusCode = R.drawable.syroza;

        ServiceStatus s3 = new ServiceStatus();
        s3.message = context.getResources().getString(R.string.transaction_history_txt);
        s3.statusCode = R.drawable.transdaction_history;

        ServiceStatus s4 = new ServiceStatus();
        s4.message = context.getResources().getString(R.string.repeat_recharge_txt);
        s4.statusCode = R.drawable.repeat;

        ServiceStatus s5 = new ServiceStatus();
        s5.message = context.getResources().getString(R.string.aboutus_txt);
        s5.statusCode = R.drawable.about;

        ServiceStatus s6 = new ServiceStatus();
        s6.message = context.getResources().getString(R.string.faq_txt);
        s6.statusCode = R.drawable.faq;

        ServiceStatus s7 = new ServiceStatus();
        s7.message = context.getResources().getString(R.string.contact_us_txt);
        s7.statusCode = R.drawable.contact;

        ServiceStatus s8 = new ServiceStatus();
        s8.message = context.getResources().getString(R.string.signout_txt);
        s8.statusCode = R.drawable.signout;


        // The add order below is the list position: s0 is row 0 and s8, sign-out, is row 8.
        // MenuClickListener answers row 8 with a confirmation dialog instead of an intent.
        menuItems = new ArrayList();

        menuItems.add(s0);
        menuItems.add(s1);
        menuItems.add(s2);
        menuItems.add(s3);
        menuItems.add(s4);
        menuItems.add(s5);
        menuItems.add(s6);
        menuItems.add(s7);
        menuItems.add(s8);


        ListView menuListView = this.host.findViewById(R.id.lstMenu);
        // menuIndex becomes the adapter's selectedIndex, so the row at that position is drawn
        // selected.
        MenuItemAdapter menuAdapter = new MenuItemAdapter(
                context,
                R.layout.layout_menu_items,
                menuItems,
                menuIndex);
        // A null divider removes the separator lines between rows.
        menuListView.setDivider(null);
        menuListView.setAdapter(menuAdapter);
        // Passing this MenuView lets the listener reach host and context, both already assigned
        // above.
        menuListView.setOnItemClickListener(new MenuClickListener(MenuView.this));
    }
}
