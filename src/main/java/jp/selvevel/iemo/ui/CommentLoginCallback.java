/*
 * Opens an empty comment box once the login prompt reports success. An unsuccessful login leaves
 * the screen as it is.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class CommentLoginCallback implements LoginResultCallback {
    final ReportDetailFragment fragment;

    CommentLoginCallback(ReportDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            fragment.showCommentBox(null);
        }
    }
}
