/*
 * Runs after the login prompt from a comment's like button and toggles that comment's like. It
 * sends a like when the comment is not liked yet and an unlike otherwise. It passes itself to the
 * result callback, which reaches the comment, the tapped view and the fragment through it.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.Comment;
import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class CommentLikeLoginCallback implements LoginResultCallback {
    final ReportDetailFragment fragment;
    final View view;
    final Comment comment;

    CommentLikeLoginCallback(ReportDetailFragment parent, View like, Comment comment) {
        fragment = parent;
        view = like;
        this.comment = comment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // The view stays disabled until the like or unlike callback enables it again, on
            // success or on error, so a second tap cannot send a duplicate request.
            view.setEnabled(false);
            if (!comment.liked) {
                ApiRequests.likeComment(comment.id, new CommentLikeCallback(this));
            } else {
                ApiRequests.unlikeComment(comment.id,
                        new CommentUnlikeCallback(this));
            }
        }
    }
}
