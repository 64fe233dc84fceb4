/*
 * Closes the bottom return animation by recording the content as back at rest, so onLayout no
 * longer shifts the child for a bottom pull.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

class BottomOffsetResetListener extends AnimationListenerAdapter {
    final BidirectionalSwipeRefreshLayout layout;

    BottomOffsetResetListener(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the animation ends, the next bottom start animates the bottom to bottomOffset.
        this.layout.currentBottomOffset = this.layout.bottomOffset;
    }
}
