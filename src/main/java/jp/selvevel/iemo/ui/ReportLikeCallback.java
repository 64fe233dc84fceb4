/*
 * Applies a successful like everywhere it shows: the loaded post, the passed-in report if there is
 * one, the like count text, the likers list and the button state. On error it only re-enables the
 * button.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.User;

class ReportLikeCallback implements ApiCallback {
    final LikeLoginCallback likeHandler;

    final Posting report;

    ReportLikeCallback(LikeLoginCallback parent, Posting post) {
        likeHandler = parent;
        report = post;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // updateLikeCount displays the loaded post's commentsCount, so that count is raised here
        // along with liked.
        report.commentsCount++;
        report.liked = true;
        if (likeHandler.fragment.hasReportObject) {
            likeHandler.fragment.report.likesCount++;
            likeHandler.fragment.report.liked = true;
            // Flipped rather than set, so a like followed by an unlike leaves likeToggled false
            // and reloadIfChanged does not write a result for those two taps alone.
            likeHandler.fragment.likeToggled = !likeHandler.fragment.likeToggled;
        }
        likeHandler.fragment.likeButton.setEnabled(true);
        likeHandler.fragment.updateLikeCount(report);

        User user = MyUserData.getInstance().getData();
        // Appends the current user to the likers provider, which the header's thumbnail row reads
        // through LikeUserAdapter.
        likeHandler.fragment.reportModel.getLikers().append(user);
        likeHandler.fragment.likeButton.setSelected(true);
    }

    @Override
    public void onError(ApiError err) {
        likeHandler.fragment.likeButton.setEnabled(true);
    }
}
