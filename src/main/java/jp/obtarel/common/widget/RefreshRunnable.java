package jp.obtarel.common.widget;

/**
 * Marks the top refresh pending, then animates from the current top offset, handing over the top
 * listener.
 */
class RefreshRunnable implements Runnable {

	final BidirectionalSwipeRefreshLayout layout;

	RefreshRunnable(final BidirectionalSwipeRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.topPending = true;
		layout.animateTopTo(layout.currentTopOffset, layout.topRefreshListener);
	}

}
