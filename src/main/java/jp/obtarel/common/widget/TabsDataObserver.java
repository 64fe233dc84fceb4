/*
 * Rebuilds the owner's tab views whenever the tab adapter reports changed data.
 */
package jp.obtarel.common.widget;

import android.database.DataSetObserver;

class TabsDataObserver extends DataSetObserver {

	final FixedTabsView owner;

	TabsDataObserver(final FixedTabsView owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.updateTabs();
	}

}
