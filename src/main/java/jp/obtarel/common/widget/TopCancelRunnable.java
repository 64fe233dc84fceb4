/*
 * Runnable that marks the layout's top refresh as pending. When a top progress indicator exists,
 * it replays the shared progress animation from topTriggerPercent over animationDuration with
 * deceleration. In every case it then animates the top offset from currentTopOffset with the top
 * refresh listener.
 */
package jp.obtarel.common.widget;

class TopCancelRunnable implements Runnable {
    final BidirectionalSwipeRefreshLayout layout;

    TopCancelRunnable(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void run() {
        // topPending is set even without topProgress; the progress animation only runs when
        // topProgress is non-null.
        this.layout.topPending = true;
        if (this.layout.topProgress != null) {
            // Sets the start value for the progress animation, which reads topPercent on its
            // frames.
            this.layout.topPercent = this.layout.topTriggerPercent;
            this.layout.topProgressAnimation.setDuration(this.layout.animationDuration);
            // Set on every run, so this listener replaces whatever listener the animation had
            // before.
            this.layout.topProgressAnimation.setAnimationListener(this.layout.topResetListener);
            // Resetting lets the reused animation object play again from its start.
            this.layout.topProgressAnimation.reset();
            this.layout.topProgressAnimation.setInterpolator(this.layout.decelerateInterpolator);
            this.layout.startAnimation(this.layout.topProgressAnimation);
        }
        this.layout.animateTopTo(this.layout.currentTopOffset, this.layout.topRefreshListener);
    }
}
