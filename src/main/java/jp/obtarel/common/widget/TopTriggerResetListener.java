/*
 * Listener that sets the layout's topTriggerPercent to zero when an animation ends, so the value
 * TopCancelRunnable copies into topPercent is zero from then on.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

class TopTriggerResetListener extends AnimationListenerAdapter {
    final BidirectionalSwipeRefreshLayout layout;

    TopTriggerResetListener(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once this animation ends, the next top start sets topPercent to 0.
        this.layout.topTriggerPercent = 0.0f;
    }
}
