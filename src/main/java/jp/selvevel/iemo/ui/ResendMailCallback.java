/*
 * Ends a confirmation-mail resend. Both outcomes show a toast and re-enable the resend button.
 * Only success closes the screen.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

class ResendMailCallback implements ApiCallback {
  /**
   * The activity is reached through the click listener that issued the request.
   */
  private final ResendMailSendClickListener clickListener;

  ResendMailCallback(ResendMailSendClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onSuccess(ApiResult result) {
    UiUtils.showToast(clickListener.activity.getString(R.string.toast_mail_sent));
    // Re-enabled even on success, just before finish.
    clickListener.activity.resendButton.setEnabled(true);
    clickListener.activity.finish();
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(clickListener.activity.getString(R.string.toast_mail_send_failed));
    clickListener.activity.resendButton.setEnabled(true);
  }
}
