/*
 * A click listener bound to one tab. It marks that tab selected in the owner's adapter, then
 * reports the tab view and position to the owner's tab listener, if one is set.
 */
package jp.obtarel.common.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final FixedTabsView owner;
	final int position;
	final View view;

	TabClickListener(final FixedTabsView owner, final int position, final View view) {
		this.owner = owner;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		owner.adapter.setSelectedPosition(position);
		if (owner.tabClickListener != null) owner.tabClickListener.onTabClick(view, position);
	}

}
