// Stand-in for the sliding-menu library (a menu sliding in over the screen from one side and a
// secondary menu from the other), which can't be had here. It hands on to androidx's DrawerLayout:
// made for an activity, it takes the activity's content into itself, with the menu as the start
// (left) drawer and the secondary menu as the end (right) drawer. Drawers open and close at once.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingMenu extends DrawerLayout {

    private View menu;
    private View secondaryMenu;

    /** Attaches the sliding menu to the activity, around the content already set. */
    public SlidingMenu(Activity activity) {
        super(activity);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout content = new FrameLayout(activity);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            root.removeViewAt(0);
            content.addView(child, params);
        }
        addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menu = addDrawer(layoutRes, Gravity.START);
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu = addDrawer(layoutRes, Gravity.END);
    }

    private View addDrawer(int layoutRes, int gravity) {
        View panel = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        if (panel.getBackground() == null)
            panel.setBackgroundColor(Color.WHITE);
        // Fixed at 280 dp, unlike the library, where setBehindOffset or setBehindWidth sets it.
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        addView(panel, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return panel;
    }

    /** Shows the menu (closing the secondary menu). */
    public void showMenu() {
        open(menu, secondaryMenu);
    }

    /** Closes the open menu, or shows the menu when none is open. */
    public void toggle() {
        if (isMenuShowing()) {
            close(menu);
            close(secondaryMenu);
        } else {
            showMenu();
        }
    }

    /** Shows the secondary menu (closing the menu). */
    public void showSecondaryMenu() {
        open(secondaryMenu, menu);
    }

    /** Is either menu open. */
    public boolean isMenuShowing() {
        return (menu != null && isDrawerOpen(menu)) || (secondaryMenu != null && isDrawerOpen(secondaryMenu));
    }

    private void open(View drawer, View other) {
        close(other);
        // Never animated, unlike the library's showMenu() and toggle(), which animate.
        if (drawer != null)
            openDrawer(drawer, false);
    }

    private void close(View drawer) {
        if (drawer != null)
            closeDrawer(drawer, false);
    }
}
