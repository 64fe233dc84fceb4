/*
 * Validates the entered mail address and asks the server to issue a password reset. Blank input
 * raises an alert and sends nothing. Otherwise the reset button stays disabled until
 * ResetPasswordCallback answers.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;

class ResetPasswordSendClickListener implements View.OnClickListener {
  final ResetPasswordActivity activity;

  ResetPasswordSendClickListener(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String text = activity.mailAddressField.getText().toString();
    // isBlank rejects null, empty and whitespace-only input alike.
    if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
      activity.showAlertDialog(activity.getString(R.string.toast_email_required));
    } else {
      // Blocks further taps while the request is in flight.
      activity.resetButton.setEnabled(false);
      ApiRequests.requestPasswordReset(text, new ResetPasswordCallback(this));
    }
  }
}
