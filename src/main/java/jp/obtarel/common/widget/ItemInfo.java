package jp.obtarel.common.widget;

import android.view.View;

/**
 * Groups an item's id, position and view in one holder.
 */
class ItemInfo {

	// The item's id and position.
	public long id;
	public int position;
	public View view;

}
