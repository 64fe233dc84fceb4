/*
 * Runs after the login prompt raised by a like tap. On success it disables the row's like button
 * and sends a like or an unlike request for the report, chosen by the report's current liked flag.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.ui.adapter.ReportViewHolder;

class LikeLoginCallback implements LoginResultCallback {
    final ReportListFragment fragment;
    final ReportViewHolder viewHolder;
    final PhotoDetail report;
    final int position;

    LikeLoginCallback(ReportListFragment fragment, ReportViewHolder viewHolder, PhotoDetail report, int position) {
        this.fragment = fragment;
        this.viewHolder = viewHolder;
        this.report = report;
        this.position = position;
    }

    @Override
    public void onResult(boolean isSuccess) {
        // A false result sends no request and leaves the like button as it was.
        if (isSuccess) {
            viewHolder.like.setEnabled(false);
            if (!report.liked) {
                ApiRequests.likePosting(report.id, new LikeCallback(this));
            } else {
                ApiRequests.unlikePosting(report.id, new UnlikeCallback(this));
            }
        }
    }
}
