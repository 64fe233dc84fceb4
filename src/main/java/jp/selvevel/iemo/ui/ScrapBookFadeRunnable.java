/*
 * Third step of the scrap animation: it slides the picker list sideways by its width, then posts
 * the finish step on the list to run 250 ms later.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.util.UiUtils;

class ScrapBookFadeRunnable implements Runnable {
  /**
   * Package-private so ScrapBookFinishRunnable can reach the originating callback through it.
   */
  final ScrapBookCountRunnable countRunnable;

  ScrapBookFadeRunnable(ScrapBookCountRunnable countRunnable) {
    this.countRunnable = countRunnable;
  }

  @Override
  public void run() {
    UiUtils.animateTranslationX(countRunnable.callback.activity.getListView(),
        countRunnable.callback.activity.listWidth, 200);
    // Posted with a 250 ms delay, 50 ms longer than the 200 passed to the slide.
    countRunnable.callback.activity.getListView().postDelayed(new ScrapBookFinishRunnable(this), 250);
  }
}
