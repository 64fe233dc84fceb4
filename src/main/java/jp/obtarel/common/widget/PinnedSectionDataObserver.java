/*
 * Refreshes the owner list's pinned header whenever its adapter reports changed data or
 * invalidated data.
 */
package jp.obtarel.common.widget;

import android.database.DataSetObserver;

class PinnedSectionDataObserver extends DataSetObserver {

	final FastPinnedSectionListView owner;

	PinnedSectionDataObserver(final FastPinnedSectionListView owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.refreshHeader();
	}

	@Override
	public void onInvalidated() {
		owner.refreshHeader();
	}

}
