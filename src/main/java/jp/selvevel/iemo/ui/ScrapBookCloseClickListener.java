/*
 * Closes the scrap book picker activity when the mask view is tapped, reaching the activity
 * through the setup runnable that installed this listener.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class ScrapBookCloseClickListener implements View.OnClickListener {
  private final ScrapBookSetupRunnable setupRunnable;

  ScrapBookCloseClickListener(ScrapBookSetupRunnable setupRunnable) {
    this.setupRunnable = setupRunnable;
  }

  @Override
  public void onClick(View v) {
    setupRunnable.activity.finish();
  }
}
