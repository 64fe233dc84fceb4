/*
 * A click listener that switches the drawer to the picture item of the content menu group, using
 * the owning placeholder fragment as context.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.selvevel.iemo.ui.DrawerActivity;
import jp.selvevel.iemo.ui.MenuGroupType;
import jp.selvevel.iemo.ui.MenuItemType;

class PictureLinkListener implements View.OnClickListener {

	final UserPlaceHolderFragment owner;

	PictureLinkListener(UserPlaceHolderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		DrawerActivity.selectItem(owner, MenuGroupType.CONTENT_GROUP.getCode(),
				MenuItemType.PICTURE.getCode());
	}
}
