/*
 * Opens the report list filtered to the loaded post's category when the category label in the
 * header is tapped.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;

    CategoryClickListener(ReportDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        ReportListActivity.startWithCategory(fragment, fragment.reportModel.getPost().category);
    }
}
