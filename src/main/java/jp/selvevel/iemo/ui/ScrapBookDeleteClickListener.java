/*
 * Starts a scrap book deletion by disabling the delete button and asking for confirmation. The
 * activity acts as the dialog's listener, and the shown dialog is kept on the activity.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.obtarel.common.widget.MessageDialogFragment;
import jp.selvevel.iemo.R;

class ScrapBookDeleteClickListener implements View.OnClickListener {
  private final ScrapBookEditActivity activity;

  ScrapBookDeleteClickListener(ScrapBookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Disabled before the dialog appears, so a second tap cannot open another confirmation.
    activity.deleteButton.setEnabled(false);
    activity.confirmDialog = MessageDialogFragment.showConfirm(activity,
        activity.getString(R.string.delete_book),
        activity.getString(R.string.confirm_delete_book),
        activity.getString(R.string.delete),
        activity);
  }
}
