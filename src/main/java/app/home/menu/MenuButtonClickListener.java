/*
 * When the menu button is tapped, opens the side menu's main drawer and records menuSide 0 on the
 * shared HomeHeader.
 */
package app.home.menu;

import android.view.View;

public class MenuButtonClickListener implements View.OnClickListener {

    public final HomeHeader home;

    public MenuButtonClickListener(HomeHeader header) {
        home = header;
    }

    @Override
    public void onClick(View view) {
        home.slidingMenu.showMenu();
        home.menuSide = 0;
    }
}
