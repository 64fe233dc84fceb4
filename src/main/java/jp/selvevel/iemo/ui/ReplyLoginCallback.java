/*
 * After a successful login, opens the comment box prefilled with the author's display name and a
 * colon. Example: an author shown as "A" gives "A: ", with the cursor placed after it.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class ReplyLoginCallback implements LoginResultCallback {
    final ReportDetailFragment fragment;
    final String prefix;

    ReplyLoginCallback(ReportDetailFragment parent, String author) {
        fragment = parent;
        prefix = author;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            fragment.showCommentBox(prefix + ": ");
        }
    }
}
