/*
 * Attached by BottomCancelRunnable to the bottom progress fade. It overrides only the end callback
 * and resets nothing else.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

class BottomTriggerResetListener extends AnimationListenerAdapter {
    final BidirectionalSwipeRefreshLayout layout;

    BottomTriggerResetListener(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once this animation ends, the next bottom start sets bottomPercent to 0.
        this.layout.bottomTriggerPercent = 0.0f;
    }
}
