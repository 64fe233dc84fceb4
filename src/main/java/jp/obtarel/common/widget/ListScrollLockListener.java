/*
 * Raises the owner's scrollLocked flag when an animation starts and clears it when it ends;
 * repeats leave it raised until the final end.
 */
package jp.obtarel.common.widget;

import android.view.animation.Animation;

/**
 * Locks scrollToY requests while an animated scroll of the owner runs.
 */
class ListScrollLockListener implements Animation.AnimationListener {

    final ObservableListView owner;

    ListScrollLockListener(final ObservableListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        owner.scrollLocked = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        owner.scrollLocked = false;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

}
