/*
 * Validates the entered mail address and requests a confirmation mail. A blank field shows an
 * alert and sends nothing. Otherwise the button is disabled for the duration of the request and
 * ResendMailCallback later re-enables it.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;

class ResendMailSendClickListener implements View.OnClickListener {
  final ResendMailActivity activity;

  ResendMailSendClickListener(ResendMailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String text = activity.mailAddressField.getText().toString();
    // isBlank is true for null, empty and whitespace-only text, so "  " is rejected as well.
    if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
      activity.showAlertDialog(activity.getString(R.string.toast_email_required));
    } else {
      // Disabled before the request so repeated taps cannot send duplicate requests.
      activity.resendButton.setEnabled(false);
      ApiRequests.requestConfirmationEmail(text, new ResendMailCallback(this));
    }
  }
}
