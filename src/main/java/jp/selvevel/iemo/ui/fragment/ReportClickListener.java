/*
 * Clicking switches the drawer to the report item of the content group. NotificationFragment
 * attaches this listener to the button in its empty-list view.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.selvevel.iemo.ui.DrawerActivity;
import jp.selvevel.iemo.ui.MenuGroupType;
import jp.selvevel.iemo.ui.MenuItemType;

class ReportClickListener implements View.OnClickListener {
    final NotificationFragment fragment;

    ReportClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DrawerActivity.selectItem(fragment, MenuGroupType.CONTENT_GROUP.getCode(), MenuItemType.REPORT.getCode());
    }
}
