/*
 * Animation that moves the layout's top view through moveTopTo, interpolating between animateToTop
 * and topOffset as time advances. Both values are read on every frame, so changing them while the
 * animation runs changes its path.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TopOffsetAnimation extends Animation {
    final BidirectionalSwipeRefreshLayout layout;

    TopOffsetAnimation(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop;
        // Moves the top from animateToTop toward topOffset, e.g. 0 to 120 at time 0.5 gives 60;
        // equal values move to 0.
        if (this.layout.animateToTop != this.layout.topOffset) {
            targetTop = this.layout.animateToTop + ((int) ((this.layout.topOffset - this.layout.animateToTop) * interpolatedTime));
        } else {
            targetTop = 0;
        }
        // Runs on each frame, including the last one at time 1, which lands on topOffset unless
        // the two values were equal.
        this.layout.moveTopTo(targetTop);
    }
}
