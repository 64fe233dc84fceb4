/*
 * Animation that drives the layout's top progress indicator from topPercent down to zero by
 * calling setProgress on each frame. topPercent itself is never changed here, so every frame
 * starts from the same value.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TopProgressFadeAnimation extends Animation {
    final BidirectionalSwipeRefreshLayout layout;

    TopProgressFadeAnimation(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Fades topPercent down to 0, e.g. 0.8 at time 0.5 gives 0.4; topProgress must be
        // non-null.
        float targetPercent = this.layout.topPercent + ((0.0f - this.layout.topPercent) * interpolatedTime);
        this.layout.topProgress.setProgress(targetPercent);
    }
}
