/*
 * Applies a successful scrap book edit. The name, description and privacy flag are taken from the
 * request parameters that were sent and written onto the activity's book. The book is then stored
 * in the shared cache and returned with result code 200, which the detail fragment uses to rebind
 * its header. Failure re-enables the save menu item.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyScrapBook;

import org.json.JSONObject;

class ScrapBookUpdateCallback implements ApiCallback {
  private final ScrapBookEditActivity activity;

  ScrapBookUpdateCallback(ScrapBookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiResult result) {
    UiUtils.showToast(activity.getString(R.string.toast_updated));
    // リクエスト時のJSONデータを利用して、スクラップをローカル更新
    JSONObject params = result.getParams();
    activity.book.name = JsonHelper.getString(params, "name");
    activity.book.description = JsonHelper.getString(params, "description");
    // The "is_private" key must match the one used in the request.
    activity.book.isPrivate = JsonHelper.getBoolean(params, "is_private");
    // Updated before finishing, so lists backed by the cache show the new name at once.
    MyScrapBook.getInstance().updateEntry(activity.book);

    Intent intent = new Intent();
    intent.putExtra("extra_book_data", activity.book);
    // 200 with the book extra is the result the detail fragment handles as an edit.
    activity.setResult(200, intent);
    activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(activity.getString(R.string.toast_update_failed));
    // Allows another save attempt after a failed update.
    activity.saveMenuItem.setEnabled(true);
  }
}
