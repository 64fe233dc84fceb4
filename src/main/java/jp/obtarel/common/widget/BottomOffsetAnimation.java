/*
 * Per-frame step of the bottom return animation. It interpolates from the start offset stored by
 * animateBottomTo toward the resting bottomOffset, and moves the content there.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class BottomOffsetAnimation extends Animation {
    final BidirectionalSwipeRefreshLayout layout;

    BottomOffsetAnimation(BidirectionalSwipeRefreshLayout bidirectionalSwipeRefreshLayout) {
        this.layout = bidirectionalSwipeRefreshLayout;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop;
        // Moves the bottom from animateToBottom toward bottomOffset, e.g. 200 toward 80 at time
        // 0.25 gives 170; equal values move to 0.
        if (this.layout.animateToBottom != this.layout.bottomOffset) {
            targetTop = this.layout.animateToBottom + ((int) ((this.layout.bottomOffset - this.layout.animateToBottom) * interpolatedTime));
        } else {
            targetTop = 0;
        }
        // moveBottomTo clamps at bottomOffset, so the content never passes below rest. For
        // example, a start of -120 at time 0.5 gives -60.
        this.layout.moveBottomTo(targetTop);
    }
}
