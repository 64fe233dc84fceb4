/*
 * Ends a password-reset request. Both outcomes show a toast and re-enable the reset button. Only
 * success closes the screen.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class ResetPasswordCallback implements ApiCallback {
  /**
   * The activity is reached through the click listener that started the request.
   */
  private final ResetPasswordSendClickListener clickListener;

  ResetPasswordCallback(ResetPasswordSendClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onSuccess(ApiResult result) {
    UiUtils.showToast(clickListener.activity.getString(R.string.toast_issued));
    // Re-enabled on success as well, immediately before the activity finishes.
    clickListener.activity.resetButton.setEnabled(true);
    clickListener.activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(clickListener.activity.getString(R.string.toast_issue_failed));
    clickListener.activity.resetButton.setEnabled(true);
  }
}
