/*
 * Last step of the scrap animation. It shows the scrapped toast and makes the scrapped picture the
 * book's cover and thumbnail. It then writes the book into the shared scrap book cache and closes
 * the picker with result code 100.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyScrapBook;

class ScrapBookFinishRunnable implements Runnable {
  private final ScrapBookFadeRunnable fadeRunnable;

  ScrapBookFinishRunnable(ScrapBookFadeRunnable fadeRunnable) {
    this.fadeRunnable = fadeRunnable;
  }

  @Override
  public void run() {
    UiUtils.showToast(fadeRunnable.countRunnable.callback.activity.getString(R.string.toast_scrapped));
    // The activity's picture is the photo that was just scrapped, so it becomes the book's new
    // cover.
    fadeRunnable.countRunnable.callback.book.coverUrl = fadeRunnable.countRunnable.callback.activity.picture.imageUrl;
    fadeRunnable.countRunnable.callback.book.thumbnailUrl = fadeRunnable.countRunnable.callback.activity.picture.thumbnailUrl;
    // The cache index is two less than the list position the callback was built with; position 5
    // updates cache entry 3.
    MyScrapBook.getInstance().update(fadeRunnable.countRunnable.callback.position - 2, fadeRunnable.countRunnable.callback.book);
    fadeRunnable.countRunnable.callback.activity.setResult(100);
    fadeRunnable.countRunnable.callback.activity.finish();
  }
}
