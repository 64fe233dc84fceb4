/*
 * Estimates an absolute scroll offset for a grid by caching one height per row in the owner's
 * childHeights and summing the rows above the first visible row. The caller's listener is called
 * first, even when there are no children. The owner's scrollY is written here and read by the
 * scroll animation and runnable.
 */
package jp.obtarel.common.widget;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Internal scroll listener of ObservableGridView. It passes every event on to the caller's
 * listener, works out the absolute scroll position from the row heights seen so far and reports
 * it to the scroll-changed listeners.
 */
class GridScrollListener implements AbsListView.OnScrollListener {

    final ObservableGridView owner;

    GridScrollListener(final ObservableGridView owner) {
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
        // At least one column, so the division and modulo below never divide by zero.
        final int columns = Math.max(1, owner.getNumColumns());
        // Heights are kept per row: the tallest child of the row.
        for (int i = 0; i < owner.getChildCount(); i++) {
            int row = (firstVisibleItem + i) / columns;
            int height = owner.getChildAt(i).getHeight();
            // A row's first cell resets the entry, so a row that shrank is not stuck at an old
            // maximum, and later cells only raise it. Example: with 3 columns, first item 6 and
            // heights 100, 120 and 90, row 2 stores 100, then 120.
            if ((firstVisibleItem + i) % columns == 0 || height > owner.childHeights.get(row)) {
                owner.childHeights.put(row, height);
            }
        }

        View firstChild = owner.getChildAt(0);
        final int firstRow = firstVisibleItem / columns;
        // Rows above the screen count with their last seen height, or the first row's height if
        // never seen, each followed by the vertical spacing.
        int scrolledHeight = 0;
        for (int row = 0; row < firstRow; row++) {
            scrolledHeight += owner.childHeights.get(row, firstChild.getHeight()) + owner.getVerticalSpacing();
        }
        // Example: rows 0 and 1 at 200 with spacing 8, first child top -50 and padding 0 give 416
        // + 50 = 466.
        int newScrollY = scrolledHeight - firstChild.getTop() + owner.getPaddingTop();
        int dy = newScrollY - owner.scrollY;
        owner.scrollY = newScrollY;

        for (OnScrollChangedListener listener : owner.scrollChangedListeners) {
            listener.onScrolled(owner, 0, newScrollY, 0, dy);
        }
    }

}
