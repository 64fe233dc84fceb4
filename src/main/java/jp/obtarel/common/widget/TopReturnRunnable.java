/*
 * Does what TopCancelRunnable does without any progress animation: it only sets topPending and
 * animates the top offset from currentTopOffset using topRefreshListener.
 */
package jp.obtarel.common.widget;

/**
 * Marks the top refresh pending, then animates from the current top offset, handing over the top
 * listener.
 */
class TopReturnRunnable implements Runnable {

	final BidirectionalSwipeRefreshLayout layout;

	TopReturnRunnable(final BidirectionalSwipeRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.topPending = true;
		layout.animateTopTo(layout.currentTopOffset, layout.topRefreshListener);
	}

}
