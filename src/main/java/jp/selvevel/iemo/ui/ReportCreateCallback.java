/*
 * Handles the server's reply to a new report post. Success closes the progress dialog, shows a
 * toast and marks the editor RESULT_OK. It may put the created photo at the front of the shared
 * category cache, then closes the editor. Failure closes the dialog, shows an error toast and
 * re-enables the post menu item so the user can retry.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;

import java.text.ParseException;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.CategoryPhotoLoader;
import jp.selvevel.iemo.model.PhotoDetail;

/**
 * レポート作成
 */
class ReportCreateCallback implements ApiCallback {
  private final ReportEditActivity activity;
  /**
   * Category the report was posted under, compared with the loader's current category to decide
   * whether the cache is updated.
   */
  private final int postedCategoryId;

  ReportCreateCallback(ReportEditActivity activity, int postedCategoryId) {
    this.activity = activity;
    this.postedCategoryId = postedCategoryId;
  }

  @Override
  public void onSuccess(ApiResult result) throws ParseException {
    // Runs first on both paths so the progress dialog never outlives the request.
    activity.dismissProgressDialog();
    UiUtils.showToast(activity.getString(R.string.toast_created));
    activity.setResult(Activity.RESULT_OK);

    // 表示中のカテゴリに一致する場合はデータを更新
    int categoryId = CategoryPhotoLoader.getInstance().getCategoryId();
    // The new photo joins the cached list only when the loader's category id is -1 or equals
    // postedCategoryId; any other category leaves the cache untouched.
    if (categoryId == -1 || categoryId == postedCategoryId) {
      // The response body is parsed into a PhotoDetail and prepended, so it shows first in the
      // cached list; a ParseException here escapes onSuccess before finish runs.
      CategoryPhotoLoader.getInstance().prepend(PhotoDetail.fromJson(result.getResponse()));
    }
    activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    activity.dismissProgressDialog();
    UiUtils.showToast(activity.getString(R.string.toast_create_failed));
    // The post item is re-enabled only on failure; on success the activity finishes instead.
    activity.postMenuItem.setEnabled(true);
  }
}
