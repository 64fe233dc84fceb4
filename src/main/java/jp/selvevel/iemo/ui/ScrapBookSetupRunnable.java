/*
 * Installs the tap-to-close handler on the scrap book activity's mask view when run.
 */
package jp.selvevel.iemo.ui;

// クリックで閉じるように
class ScrapBookSetupRunnable implements Runnable {
  final ScrapBookActivity activity;

  ScrapBookSetupRunnable(ScrapBookActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Passing this lets the close listener reach the activity through the runnable.
    activity.getMaskView().setOnClickListener(new ScrapBookCloseClickListener(this));
  }
}
