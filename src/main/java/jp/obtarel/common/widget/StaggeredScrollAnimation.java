/*
 * Animation that brings ObservableStaggeredGridView toward its scrollTarget by shifting its
 * children on each frame. It keeps no state of its own and reads scrollY and scrollTarget from the
 * owner every step.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animated scroll of the owner toward scrollTarget: each step moves the part of the remaining
 * distance given by the interpolated time, so the last step lands on the target.
 */
class StaggeredScrollAnimation extends Animation {

    final ObservableStaggeredGridView owner;

    StaggeredScrollAnimation(final ObservableStaggeredGridView owner) {
        this.owner = owner;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Recomputed each frame from the owner's current scrollY; e.g. target 300 and scrollY 100
        // at time 0.5 give 200 * 0.5, so the children move up by 100.
        int remaining = owner.scrollTarget - owner.scrollY;
        // Children move opposite to the scroll position.
        ObservableStaggeredGridView.moveChildren(owner, -(int) (remaining * interpolatedTime));
    }

}
