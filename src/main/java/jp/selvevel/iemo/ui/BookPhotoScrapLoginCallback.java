/*
 * Login result handler for scrapping a photo shown on a scrap book detail screen. On success it
 * opens the scrap book chooser for that photo, started from the same fragment.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class BookPhotoScrapLoginCallback implements LoginResultCallback {
  private final ScrapBookDetailFragment fragment;
  private final Photo item;

  BookPhotoScrapLoginCallback(ScrapBookDetailFragment fragment, Photo item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onResult(boolean loginSucceeded) {
    // When loginSucceeded is false, the photo is not scrapped and nothing is shown.
    if (loginSucceeded) {
      ScrapBookActivity.start(fragment, item);
    }
  }
}
