/*
 * Opens a tapped report in ReportDetailActivity with request code 200. It stores the report's
 * adapter index in pendingPosition, which onActivityResult later uses to update or remove that
 * row.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.ui.ReportDetailActivity;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
    final ReportListFragment fragment;

    ReportItemClickListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerCount = fragment.listView.getHeaderViewsCount();
        // Header views are counted in position. With three headers, position 4 maps to adapter
        // item 1, and a tap on a header falls outside the range and is ignored.
        int realPosition = position - headerCount;
        if (realPosition >= 0 && realPosition < fragment.adapter.getCount()) {
            PhotoDetail report = (PhotoDetail) fragment.adapter.getItem(realPosition);
            ReportDetailActivity.startWithReportDataForResult(fragment, report, 200);
            fragment.pendingPosition = realPosition;
        }
    }
}
