/*
 * Reverses a successful like: the loaded post, the passed-in report if there is one, the like
 * count text, the likers list and the button state. On error it only re-enables the button.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.User;

class ReportUnlikeCallback implements ApiCallback {
    final LikeLoginCallback likeHandler;

    final Posting report;

    ReportUnlikeCallback(LikeLoginCallback parent, Posting post) {
        likeHandler = parent;
        report = post;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // updateLikeCount displays the loaded post's commentsCount, so that count is lowered here
        // along with liked.
        report.commentsCount--;
        report.liked = false;
        if (likeHandler.fragment.hasReportObject) {
            likeHandler.fragment.report.likesCount--;
            likeHandler.fragment.report.liked = false;
            // Flipped rather than cleared, so an unlike that undoes a like from this screen
            // returns likeToggled to false.
            likeHandler.fragment.likeToggled = !likeHandler.fragment.likeToggled;
        }
        likeHandler.fragment.likeButton.setEnabled(true);
        likeHandler.fragment.updateLikeCount(report);

        User user = MyUserData.getInstance().getData();
        // Removes the current user from the likers provider, which the header's thumbnail row
        // reads through LikeUserAdapter.
        likeHandler.fragment.reportModel.getLikers().removeItem(user);
        likeHandler.fragment.likeButton.setSelected(false);
    }

    @Override
    public void onError(ApiError err) {
        likeHandler.fragment.likeButton.setEnabled(true);
    }
}
