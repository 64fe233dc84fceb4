/*
 * Runs after the login prompt from the report's like button and toggles the like on the loaded
 * post. It sends a like or an unlike by report id, and the callback it creates gets this handler
 * and the post.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.ui.fragment.LoginResultCallback;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

class LikeLoginCallback implements LoginResultCallback {
    final ReportDetailFragment fragment;

    LikeLoginCallback(ReportDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // The button stays disabled until ReportLikeCallback or ReportUnlikeCallback enables
            // it again, on success or on error.
            fragment.likeButton.setEnabled(false);
            final Posting report = fragment.reportModel.getPost();
            if (!report.liked) {
                // Only the like path is logged here. An unlike sends no analytics event.
                AnalyticsLogger.sendReportActionEvent(true);
                ApiRequests.likePosting(fragment.reportId, new ReportLikeCallback(this, report));
            } else {
                ApiRequests.unlikePosting(fragment.reportId,
                        new ReportUnlikeCallback(this, report));
            }
        }
    }
}
