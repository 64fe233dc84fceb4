/*
 * Second step of the scrap animation: it writes the book's count into the item's count view and
 * scales it back to normal. It then passes ScrapBookFadeRunnable to that scale animation as the
 * next step.
 */
package jp.selvevel.iemo.ui;

import android.widget.TextView;

import jp.obtarel.common.util.UiUtils;

class ScrapBookCountRunnable implements Runnable {
  /**
   * Package-private so the fade and finish runnables can walk back to the originating callback.
   */
  final ScrapBookScrapCallback callback;
  private final TextView countView;
  private final int count;

  ScrapBookCountRunnable(ScrapBookScrapCallback callback, TextView countView, int count) {
    this.callback = callback;
    this.countView = countView;
    this.count = count;
  }

  @Override
  public void run() {
    countView.setText(Integer.toString(count));
    // Scale 1f returns the view to normal size after the earlier 2f enlargement.
    UiUtils.animateScaleAndRun(countView, 1f, 100, 0, new ScrapBookFadeRunnable(this));
  }
}
