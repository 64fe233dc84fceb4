/*
 * Drawer menu child taps are acted on only while the drawer is fully open: the drawer closes and
 * the tapped entry is selected; every tap is consumed.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final DrawerActivity drawerActivity;
	ChildClickListener(DrawerActivity drawer) { this.drawerActivity = drawer; }


	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (drawerActivity.drawerOpened) {
			drawerActivity.closeDrawer();
			drawerActivity.selectMenuItem(groupPosition, childPosition);
		}
		return true;
	}
}
