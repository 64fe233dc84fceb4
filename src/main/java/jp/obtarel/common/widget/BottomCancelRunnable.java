/*
 * Cancels a bottom pull that stopped short of the trigger, once the layout's delayed post fires.
 * It blocks bottom pulls until the next touch down, fades the bottom bar from the pulled progress
 * and animates the content back to rest.
 */
package jp.obtarel.common.widget;

class BottomCancelRunnable implements Runnable {
    final BidirectionalSwipeRefreshLayout layout;

    BottomCancelRunnable(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void run() {
        // Bottom counterpart of the top start: bottomPending is set first, and the progress
        // animation only runs when bottomProgress is non-null.
        this.layout.bottomPending = true;
        if (this.layout.bottomProgress != null) {
            // This captures the fade's starting value; BottomTriggerResetListener clears the
            // trigger percent when the fade ends.
            this.layout.bottomPercent = this.layout.bottomTriggerPercent;
            this.layout.bottomProgressAnimation.setDuration(this.layout.animationDuration);
            this.layout.bottomProgressAnimation.setAnimationListener(this.layout.bottomResetListener);
            // Resetting lets the reused animation object play again from its start.
            this.layout.bottomProgressAnimation.reset();
            this.layout.bottomProgressAnimation.setInterpolator(this.layout.decelerateInterpolator);
            this.layout.startAnimation(this.layout.bottomProgressAnimation);
        }
        // Starts from the offset the drag reached, and BottomOffsetResetListener marks the content
        // at rest when it finishes.
        this.layout.animateBottomTo(this.layout.currentBottomOffset, this.layout.bottomRefreshListener);
    }
}
