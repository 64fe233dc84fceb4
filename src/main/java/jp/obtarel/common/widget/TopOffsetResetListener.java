/*
 * Listener that, when an animation ends, copies the layout's topOffset into currentTopOffset, the
 * value later passed to animateTopTo.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

class TopOffsetResetListener extends AnimationListenerAdapter {
    final BidirectionalSwipeRefreshLayout layout;

    TopOffsetResetListener(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the animation ends, the next TopCancelRunnable run animates the top to
        // topOffset.
        this.layout.currentTopOffset = this.layout.topOffset;
    }
}
