/*
 * Each frame interpolates between the owner's start and target and scrolls by the difference from
 * the current scrollY, so steps are relative. Example: start 0, target 400 and time 0.5 give y
 * 200.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animated scroll of the owner from scrollStartY to scrollTarget.
 */
class ListScrollAnimation extends Animation {

    final ObservableListView owner;

    ListScrollAnimation(final ObservableListView owner) {
        this.owner = owner;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        int y = owner.scrollStartY + (int) ((owner.scrollTarget - owner.scrollStartY) * interpolatedTime);
        // scrollListBy moves the content; the scroll listener then updates scrollY.
        owner.scrollListBy(y - owner.scrollY);
    }

}
