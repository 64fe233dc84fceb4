/*
 * Per-frame step of the bottom bar's fade. It scales the progress captured in bottomPercent
 * linearly toward zero by the interpolated time and passes the result to the bottom
 * LoadingRippleDrawer.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class BottomProgressFadeAnimation extends Animation {
    final BidirectionalSwipeRefreshLayout layout;

    BottomProgressFadeAnimation(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Fades bottomPercent down to 0, e.g. 1.0 at time 0.75 gives 0.25; bottomProgress must be
        // non-null.
        float targetPercent = this.layout.bottomPercent + ((0.0f - this.layout.bottomPercent) * interpolatedTime);
        // bottomPercent is read on every frame rather than once, so changing it mid-fade changes
        // the rest of the fade.
        this.layout.bottomProgress.setProgress(targetPercent);
    }
}
