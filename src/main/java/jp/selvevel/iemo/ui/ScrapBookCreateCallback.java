package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.model.Album;

import org.json.JSONException;

class ScrapBookCreateCallback implements ApiCallback {
  private final ScrapBookEditActivity activity;

  ScrapBookCreateCallback(ScrapBookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiResult result) throws JSONException {
    MyScrapBook.getInstance().prepend(Album.fromJson(result.getResponse()));
    UiUtils.showToast(activity.getString(R.string.toast_created));
    // Result code 100 tells the caller a book was created. Save is re-enabled only on error,
    // because success closes the screen.
    activity.setResult(100);
    activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(activity.getString(R.string.toast_create_failed));
    activity.saveMenuItem.setEnabled(true);
  }
}
