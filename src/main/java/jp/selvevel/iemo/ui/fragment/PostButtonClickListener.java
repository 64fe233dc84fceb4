/*
 * Forwards the click to the fragment's postReport, ignoring which view was clicked; the fragment
 * is fixed at construction.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

/**
 * Clicking the post button starts the login-gated posting flow.
 */
class PostButtonClickListener implements View.OnClickListener {
    final ReportListFragment fragment;

    PostButtonClickListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.postReport();
    }
}
