/*
 * Runnable that carries out a scroll to owner.scrollTarget, using the owner's scroll animation
 * when animationsReady is set and shifting the children at once otherwise.
 */
package jp.obtarel.common.widget;

/**
 * Runs a requested scrollToY: animated once the animations exist, otherwise in one jump.
 */
class StaggeredScrollRunnable implements Runnable {

    final ObservableStaggeredGridView owner;

    StaggeredScrollRunnable(final ObservableStaggeredGridView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animationsReady) {
            owner.runScrollAnimation();
        } else {
            // Shifts the children by scrollY minus the target; e.g. going from 100 to 300 moves
            // them up by 200.
            ObservableStaggeredGridView.moveChildren(owner, owner.scrollY - owner.scrollTarget);
        }
    }

}
