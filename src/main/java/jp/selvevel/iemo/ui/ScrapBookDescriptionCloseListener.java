/*
 * Closes the scrap book description screen when the bound view is clicked.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class ScrapBookDescriptionCloseListener implements View.OnClickListener {
  private final ScrapBookDescriptionActivity activity;

  ScrapBookDescriptionCloseListener(ScrapBookDescriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
