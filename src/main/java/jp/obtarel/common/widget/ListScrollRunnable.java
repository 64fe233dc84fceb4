/*
 * Both branches aim at owner.scrollTarget; the jump scrolls by the gap from the current scrollY,
 * e.g. target 300 from 120 scrolls 180.
 */
package jp.obtarel.common.widget;

/**
 * Runs a requested scrollToY: animated once the animations exist, otherwise in one jump.
 */
class ListScrollRunnable implements Runnable {

    final ObservableListView owner;

    ListScrollRunnable(final ObservableListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animationsReady) {
            owner.runScrollAnimation();
        } else {
            owner.scrollListBy(owner.scrollTarget - owner.scrollY);
        }
    }

}
