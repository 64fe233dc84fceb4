/*
 * Implements all three AnimationListener callbacks as no-ops. Because it is package-private and
 * abstract, only subclasses in this package can be made.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so subclasses override only the ones they need.
 */
abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
