package jp.selvevel.iemo.ui;

import android.view.View;

import jp.obtarel.common.util.UiUtils;

/**
 * Posted from ScrapBookActivity.onCreate, so it runs after the first layout, once the list width
 * is known.
 */
class ScrapBookEnterRunnable implements Runnable {
  final ScrapBookActivity activity;

  ScrapBookEnterRunnable(ScrapBookActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // The list starts one list width to the right and slides back into place. The mask closes
    // the screen only once the list has arrived.
    activity.listWidth = activity.getListView().getWidth();
    activity.getListView().setTranslationX(activity.listWidth);
    activity.getListView().setVisibility(View.VISIBLE);
    UiUtils.animateTranslationX(activity.getListView(), -activity.listWidth, 200);
    activity.getListView().postDelayed(new ScrapBookSetupRunnable(activity), 250);
  }
}
