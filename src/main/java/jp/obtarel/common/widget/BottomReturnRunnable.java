/*
 * Runs directly from startRefreshBottom once a bottom pull passes the trigger. Unlike the cancel
 * runnable it leaves the bar's progress untouched; setRefreshingBottom then starts the ripple.
 */
package jp.obtarel.common.widget;

class BottomReturnRunnable implements Runnable {
    final BidirectionalSwipeRefreshLayout layout;

    BottomReturnRunnable(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void run() {
        // Marks the bottom side pending before animating it to its current offset with the bottom
        // refresh listener.
        this.layout.bottomPending = true;
        this.layout.animateBottomTo(this.layout.currentBottomOffset, this.layout.bottomRefreshListener);
    }
}
