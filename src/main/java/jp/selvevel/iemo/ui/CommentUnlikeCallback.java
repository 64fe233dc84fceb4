/*
 * Completes a comment unlike request started by CommentLikeLoginCallback. On success it clears the
 * comment's liked flag and redraws the comment list.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;

class CommentUnlikeCallback implements ApiCallback {
    final CommentLikeLoginCallback parent;

    CommentUnlikeCallback(CommentLikeLoginCallback binding) {
        parent = binding;
    }

    @Override
    public void onSuccess(ApiResult result) {
        parent.comment.liked = false;
        parent.view.setEnabled(true);
        parent.fragment.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError err) {
        // The liked flag keeps its old value on failure. Only the view that was disabled before
        // the request is enabled again.
        parent.view.setEnabled(true);
    }
}
