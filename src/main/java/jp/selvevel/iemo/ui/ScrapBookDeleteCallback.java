/*
 * Finishes a scrap book deletion. The book is removed from the shared cache and its photos are
 * taken off the user's scrapped-photo count, which is then stored back. The editor closes with
 * result code 500, which the detail fragment treats as a deletion. Failure re-enables the delete
 * button.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;

class ScrapBookDeleteCallback implements ApiCallback {
  private final ScrapBookEditActivity activity;

  ScrapBookDeleteCallback(ScrapBookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiResult result) {
    UiUtils.showToast(activity.getString(R.string.toast_deleted));
    MyScrapBook.getInstance().removeEntry(activity.book);

    // スクラップ数を修正
    User user = MyUserData.getInstance().getData();
    // For example, 30 scrapped photos and a book of 12 leave 18.
    user.scrappedPhotoCount -= activity.book.photoCount;
    // Written back so the cached user reflects the new count.
    MyUserData.getInstance().setData(user);
    activity.setResult(500);
    activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(activity.getString(R.string.toast_delete_failed));
    // Undoes the disable done when delete was tapped.
    activity.deleteButton.setEnabled(true);
  }
}
