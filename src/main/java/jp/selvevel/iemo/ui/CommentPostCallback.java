/*
 * Handles the server's answer to a posted comment. On success it clears and closes the comment
 * box, hides the keyboard and appends the returned comment to the loaded list. On failure it shows
 * a toast and re-enables the send button that ReportDetailFragment disabled before posting.
 */
package jp.selvevel.iemo.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.Comment;

class CommentPostCallback implements ApiCallback {
    final ReportDetailFragment fragment;
    final Posting report;

    CommentPostCallback(ReportDetailFragment parent, Posting post) {
        fragment = parent;
        report = post;
    }

    @Override
    public void onSuccess(ApiResult result) throws ParseException {
        UiUtils.showToast(fragment.getString(R.string.toast_posted));

        // Remove focus from EditText and hide keyboard:
        fragment.commentBox.setText("");
        fragment.commentPanel.requestFocus();
        InputMethodManager imm = (InputMethodManager) IemoApp.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.commentBox.getWindowToken(), 0);
        // Flips the switcher back from the comment panel to the action buttons, which reverses
        // showCommentBox.
        fragment.switcher.showPrevious();

        // Append the posted comment to the comment list:
        fragment.reportModel.append(Comment.fromJson(result.getResponse()));
        report.scrapsCount++;
        // A passed-in report exists only when the screen was opened with a report object.
        // commentAdded then makes reloadIfChanged send that report back as the result.
        if (fragment.hasReportObject) {
            fragment.report.commentsCount++;
            fragment.commentAdded = true;
        }
    }

    @Override
    public void onError(ApiError err) {
        UiUtils.showToast(fragment.getString(R.string.toast_post_failed));
        fragment.sendButton.setEnabled(true);
    }
}
