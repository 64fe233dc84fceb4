/*
 * Scroll listener for the own-page report list. It works out the scroll direction from the first
 * visible row and keeps that state on ReportListFragment. It shows the post button only while
 * scrolling up when idle, and hides it otherwise.
 */
package jp.selvevel.iemo.ui.fragment;

import android.widget.AbsListView;

import jp.obtarel.common.widget.ScrollListener;

class ReportScrollListener extends ScrollListener {
    final ReportListFragment fragment;

    ReportScrollListener(ReportListFragment fragment, Object adapter) {
        super(adapter);
        this.fragment = fragment;
    }

    @Override
    protected void onScroll(AbsListView view, int scrollState) {
        int currentFirstVisible = fragment.listView.getFirstVisiblePosition();
        int currentBottom;
        if (fragment.listView.getChildCount() > 0) {
            currentBottom = fragment.listView.getChildAt(0).getBottom();
        } else {
            currentBottom = Integer.MAX_VALUE;
        }

        // When the first row stays the same, its bottom edge moving down or staying put counts as
        // scrolling up. A first event on row 0 compares against Integer.MAX_VALUE, so it reads as
        // not scrolling up unless the list has no children.
        if (currentFirstVisible == fragment.lastFirstVisible) {
            fragment.isScrollingUp = (currentBottom >= fragment.lastBottom);
        } else {
            fragment.isScrollingUp = (currentFirstVisible < fragment.lastFirstVisible);
        }

        fragment.lastFirstVisible = currentFirstVisible;
        fragment.lastBottom = currentBottom;

        boolean postButtonShown = fragment.isScrollingUp && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        fragment.animatePostButton(postButtonShown);
    }
}
