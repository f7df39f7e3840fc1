/*
 * Opens the notification drawer, records menuSide 1, and starts a new NotificationListTask on the
 * header, so each tap fetches the list from the server again.
 */
package app.home.menu;

import android.view.View;

public class NotificationButtonClickListener implements View.OnClickListener {

    public final HomeHeader home;

    public NotificationButtonClickListener(HomeHeader header) {
        home = header;
    }

    @Override public void onClick(View v) {
        home.slidingMenu.showNotifications();
        home.menuSide = 1;
        home.new NotificationListTask().execute("");
    }
}
