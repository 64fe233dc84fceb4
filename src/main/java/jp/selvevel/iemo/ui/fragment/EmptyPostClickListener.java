/*
 * Click handler for the empty-list status view's button: a tap calls postReport on the owning
 * ReportListFragment.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

class EmptyPostClickListener implements View.OnClickListener {
    final ReportListFragment fragment;

    EmptyPostClickListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.postReport();
    }
}
