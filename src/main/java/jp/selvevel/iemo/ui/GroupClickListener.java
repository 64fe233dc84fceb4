/*
 * Handles taps on drawer group headers: the first group opens the signed-in user's page or the
 * login screen and closes the drawer; the second does nothing.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.ExpandableListView;

import jp.selvevel.iemo.analytics.ScreenTracker;
import jp.selvevel.iemo.auth.AccountSession;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DrawerActivity drawerActivity;

	GroupClickListener(DrawerActivity drawer) { this.drawerActivity = drawer; }

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so both known groups never collapse; other codes get
		// the default behavior.
		boolean preventExpand = true;
		switch (MenuGroupType.fromCode(groupPosition)) {
			case CONTENT_GROUP:
				if (AccountSession.isLoggedIn()) {
					UserPageActivity.startWithUserName(drawerActivity, AccountSession.getUserId());
					ScreenTracker.trackScreen("My Account");
				} else {
					LoginActivity.launchLogin(drawerActivity);
				}
				drawerActivity.closeDrawer();
				break;
			case OTHERS_GROUP:
				break;
			default:
				preventExpand = false;
				break;
		}
		return preventExpand;
	}
}
