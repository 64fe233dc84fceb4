/*
 * Estimates the list's absolute offset by caching each position's last seen height in the owner's
 * childHeights and summing the positions above the first visible one, plus one divider each. The
 * caller's listener runs first, even when there are no children. The owner's scrollY is written
 * here and read by the scroll animation and runnable.
 */
package jp.obtarel.common.widget;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Internal scroll listener of ObservableListView. It passes every event on to the caller's
 * listener, works out the absolute scroll position from the row heights seen so far and reports
 * it to the scroll-changed listeners.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final ObservableListView owner;

    ListScrollListener(final ObservableListView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (owner.scrollListener != null) owner.scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (owner.scrollListener != null) owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (owner.getChildCount() == 0) return;

        if (owner.childHeights == null) owner.childHeights = new SparseIntArray();
        // Child i shows position firstVisibleItem + i.
        for (int i = 0; i < owner.getChildCount(); i++) {
            owner.childHeights.put(firstVisibleItem + i, owner.getChildAt(i).getHeight());
        }

        View firstChild = owner.getChildAt(0);
        // Rows above the screen count with their last seen height, or the first child's height if
        // never seen, each followed by a divider.
        int scrolledHeight = 0;
        // The loop's cost grows with firstVisibleItem. Example: three rows of 100 above, divider
        // 2, first child top -40 and padding 0 give 306 + 40 = 346.
        for (int i = 0; i < firstVisibleItem; i++) {
            scrolledHeight += owner.childHeights.get(i, firstChild.getHeight()) + owner.getDividerHeight();
        }
        int newScrollY = scrolledHeight - firstChild.getTop() + owner.getPaddingTop();
        // dy is the change from the previous estimate, so a height seen for the first time can
        // make it jump.
        int dy = newScrollY - owner.scrollY;
        owner.scrollY = newScrollY;

        for (OnScrollChangedListener listener : owner.scrollChangedListeners) {
            listener.onScrolled(owner, 0, newScrollY, 0, dy);
        }
    }

}
