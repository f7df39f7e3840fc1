/*
 * Gives the library's sliding menu plain names: the primary menu holds the menu list and the
 * secondary menu holds the notification list.
 */
package app.widget;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The page header's sliding side menu: the menu list slides in from one side and the notification
 * list from the other. Built in HomeHeader after the activity's content is set; it attaches itself
 * to the activity.
 */
public class SideMenu extends SlidingMenu {

    public SideMenu(Activity activity) {
        super(activity);
    }

    public void setMenuLayout(int layoutRes) {
        setMenu(layoutRes);
    }

    public void setNotificationLayout(int layoutRes) {
        // The secondary side is the opposite edge from the menu list, so notifications open on the
        // other side.
        setSecondaryMenu(layoutRes);
    }

    public void showNotifications() {
        showSecondaryMenu();
    }
}
