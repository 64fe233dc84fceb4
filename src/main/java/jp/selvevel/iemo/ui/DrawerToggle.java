package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Passes drawer events to DrawerActivity: open and close refresh the action bar, and sliding
 * tracks whether the drawer is fully open.
 */
class DrawerToggle extends android.support.v4.app.a_2 {

    final DrawerActivity drawerActivity;

    DrawerToggle(DrawerActivity av, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        drawerActivity = av;
    }

    // Drawer opened.
    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        drawerActivity.onDrawerVisibilityChanged(true);
    }

    // Drawer closed.
    @Override
    public void b(View view) {
        super.b(view);
        drawerActivity.onDrawerVisibilityChanged(false);
    }

    // Drawer slide.
    @Override
    public void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
        drawerActivity.onDrawerSlide(slideOffset);
    }
}
