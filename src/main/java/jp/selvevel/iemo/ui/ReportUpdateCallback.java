/*
 * Applies a successful report edit locally and returns the edited report to the caller. The new
 * title and description are read from the request parameters that were sent, not from the
 * response. The report is then passed back under the detail screen's extra key with result code
 * 100. Failure shows a toast and re-enables the post menu item.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

import org.json.JSONObject;

/**
 * レポート更新
 */
class ReportUpdateCallback implements ApiCallback {
  private final ReportEditActivity activity;

  ReportUpdateCallback(ReportEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiResult result) {
    // 変更されたレポートをActivityの戻りにセット
    UiUtils.showToast(activity.getString(R.string.toast_updated));
    // Request parameters, so the local copy matches exactly what was submitted.
    JSONObject params = result.getParams();
    activity.report.description = JsonHelper.getString(params, "description");
    activity.report.title = JsonHelper.getString(params, "title");
    Intent intent = new Intent();
    intent.putExtra(ReportDetailActivity.EXTRA_REPORT_DATA, activity.report);
    // Code 100 plus the report extra is what the detail screen receives; the editor closes
    // immediately.
    activity.setResult(100, intent);
    activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(activity.getString(R.string.toast_update_failed));
    // Re-enabling lets the user resubmit after a failed update.
    activity.postMenuItem.setEnabled(true);
  }
}
