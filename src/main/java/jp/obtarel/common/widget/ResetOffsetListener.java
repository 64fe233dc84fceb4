package jp.obtarel.common.widget;

import android.view.animation.Animation;

class ResetOffsetListener extends AnimationListenerAdapter {
    final BidirectionalSwipeRefreshLayout layout;

    ResetOffsetListener(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the animation ends, the next StartRefreshAnimationRunnable run animates the top to
        // topOffset.
        this.layout.currentTopOffset = this.layout.topOffset;
    }
}
