/*
 * Tracks an absolute vertical scroll offset for a staggered grid that only reports which positions
 * are visible. Each onScroll forwards the event, updates the owner's canScrollDown flag, and
 * derives the new offset either from cached header heights or from how far a child seen in the
 * previous event has moved. It then stores this event's child tops and sends the offset and its
 * delta to every OnScrollChangedListener. It writes owner.scrollY, which StaggeredScrollAnimation
 * and StaggeredScrollRunnable also read.
 */
package jp.obtarel.common.widget;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Internal scroll listener of ObservableStaggeredGridView. It passes every event on to the
 * caller's listener, tracks the absolute scroll position and whether the grid can still scroll
 * down, and reports the position to the scroll-changed listeners.
 */
class StaggeredScrollListener implements AbsListView.OnScrollListener {

    final ObservableStaggeredGridView owner;

    /**
     * Top of every child seen in the previous event, by position.
     */
    private SparseIntArray lastTops = new SparseIntArray();

    StaggeredScrollListener(final ObservableStaggeredGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (owner.scrollListener != null) owner.scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (owner.scrollListener != null) owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // More items below the screen, or a column reaching past the bottom edge.
        owner.canScrollDown = firstVisibleItem + visibleItemCount < totalItemCount
                || ObservableStaggeredGridView.getLowestBottom(owner) > owner.getHeight() - owner.getPaddingBottom();

        final int childCount = owner.getChildCount();
        // With no children there is nothing to measure, so scrollY and lastTops keep their
        // previous values.
        if (childCount == 0) return;

        // Heights are kept across events so that headers already scrolled off screen still count
        // toward the offset.
        if (owner.childHeights == null) owner.childHeights = new SparseIntArray();
        final int headers = owner.getHeaderViewsCount();
        View firstChild = owner.getChildAt(0);
        int newScrollY = owner.scrollY;
        if (firstVisibleItem < headers) {
            // Headers span the full width, so above them only header heights count.
            for (int i = 0; i < childCount && firstVisibleItem + i < headers; i++) {
                owner.childHeights.put(firstVisibleItem + i, owner.getChildAt(i).getHeight());
            }
            int scrolledHeight = 0;
            for (int i = 0; i < firstVisibleItem; i++) {
                // A header that was never measured falls back to the first child's height; e.g.
                // headers 0 and 1 cached at 80 and 120 with header 2 first on screen give 200.
                scrolledHeight += owner.childHeights.get(i, firstChild.getHeight());
            }
            // Continuing the example, a first child top of -30 and top padding 10 give 200 + 30 +
            // 10 = 240.
            newScrollY = scrolledHeight - firstChild.getTop() + owner.getPaddingTop();
        } else {
            // Below the headers all columns move together: follow a child that was on screen in
            // the previous event as well.
            for (int i = 0; i < childCount; i++) {
                // Integer.MIN_VALUE marks a position absent from the previous event; if no child
                // matches, as after a large jump, scrollY stays unchanged.
                int lastTop = lastTops.get(firstVisibleItem + i, Integer.MIN_VALUE);
                if (lastTop != Integer.MIN_VALUE) {
                    // E.g. a child whose top went from 50 to 20 means the content scrolled 30
                    // further down, so scrollY grows by 30.
                    newScrollY = owner.scrollY + lastTop - owner.getChildAt(i).getTop();
                    break;
                }
            }
        }

        // Replaced as a whole so that only this event's children serve as anchors next time.
        lastTops.clear();
        for (int i = 0; i < childCount; i++) {
            lastTops.put(firstVisibleItem + i, owner.getChildAt(i).getTop());
        }

        // The change since the last event, positive when scrolling toward later items.
        int dy = newScrollY - owner.scrollY;
        owner.scrollY = newScrollY;

        for (OnScrollChangedListener listener : owner.scrollChangedListeners) {
            // The x values are always 0 because only vertical movement is tracked.
            listener.onScrolled(owner, 0, newScrollY, 0, dy);
        }
    }

}
