/*
 * Keeps the report editor's selected category in step with its spinner. Every selection updates
 * the activity's working category. When an existing report is being edited, the choice is also
 * written straight onto the report object.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.model.Category;

/**
 * 編集種別のSpinnerを制御する
 */
class ReportEditSpinnerListener implements AdapterView.OnItemSelectedListener {
  private final ReportEditActivity activity;

  ReportEditSpinnerListener(ReportEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Category item = activity.categoryAdapter.getItem(position);
    // Always stored, so a new post can read the chosen category when it is submitted.
    activity.category = item;
    if (!activity.isNewPost) {
      // 新規作成時以外は変更されたら即座に書き換え
      activity.report.category = activity.category;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
