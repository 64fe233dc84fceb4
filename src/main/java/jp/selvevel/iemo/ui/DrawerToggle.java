/*
 * Keeps the v4 toggle's behavior and also reports each full open, full close and slide offset to
 * the owning DrawerActivity, which refreshes its action bar and options menu and tracks whether
 * the drawer is fully open.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    final DrawerActivity drawerActivity;

    DrawerToggle(DrawerActivity drawer, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        drawerActivity = drawer;
    }

    // Drawer opened.
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        drawerActivity.onDrawerVisibilityChanged(true);
    }

    // Drawer closed.
    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        drawerActivity.onDrawerVisibilityChanged(false);
    }

    // Drawer slide.
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Called on every animation step, so drawerOpened follows the offset.
        drawerActivity.onDrawerSlide(slideOffset);
    }
}
