/*
 * Drives the floating section header of a FastPinnedSectionListView from scroll events, after
 * first passing every event to the user's own scroll listener. It converts the first visible list
 * row to an adapter position, then either hides the header or asks the owner to show the header of
 * the section that row belongs to.
 */
package jp.obtarel.common.widget;

import android.view.View;
import android.widget.AbsListView;

class PinnedSectionScrollListener implements AbsListView.OnScrollListener {

	final FastPinnedSectionListView owner;

	PinnedSectionScrollListener(final FastPinnedSectionListView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (owner.userScrollListener != null) owner.userScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if (owner.userScrollListener != null) owner.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// With no visible rows there is nothing to pin, but the user listener has already been
		// called.
		if (visibleItemCount == 0) return;
		// Removes list header views from the count: with 2 header views and a firstVisibleItem of
		// 5, the adapter position is 3.
		int firstPosition = firstVisibleItem - owner.getHeaderViewsCount();
		// The first row is a list header or footer, not an adapter row, so no pinned header is
		// shown.
		if (firstPosition < 0 || firstPosition >= owner.pinnedAdapter.getCount()) {
			owner.recycleHeader();
			return;
		}
		int viewType = owner.pinnedAdapter.getItemViewType(firstPosition);
		if (owner.pinnedAdapter.isItemViewTypePinned(viewType)) {
			View firstView = owner.getChildAt(0);
			// Records the pinned row's measured height for the owner's later use.
			owner.putHeight(firstPosition, firstView.getMeasuredHeight());
			// When the pinned row sits exactly at the top padding, the real row is already in
			// place and no floating copy is needed.
			if (firstView.getTop() == owner.getPaddingTop()) owner.recycleHeader();
			else owner.updateHeader(firstPosition, firstPosition, visibleItemCount);
		} else {
			// For a normal row, the header comes from the section that row belongs to. NO_POSITION
			// means there is no such section.
			int sectionPosition = owner.findCurrentSectionPosition(firstPosition);
			if (sectionPosition == FastPinnedSectionListView.NO_POSITION) owner.recycleHeader();
			else owner.updateHeader(sectionPosition, firstPosition, visibleItemCount);
		}
	}

}
