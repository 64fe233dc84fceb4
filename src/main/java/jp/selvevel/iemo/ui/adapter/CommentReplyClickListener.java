/*
 * Forwards a tap on a comment row's reply area to the adapter's reply callback, if set. It passes
 * the Comment stored in the row view's data tag when the tap happens.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Comment;

class CommentReplyClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final View view;

    CommentReplyClickListener(CommentAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The null check is made at click time, so a callback set or cleared after the row was
        // built still takes effect.
        if (adapter.replyListener != null) {
            // get data
            Comment comment = (Comment) this.view.getTag(R.id.tag_key_data);
            adapter.replyListener.onReplyClick(comment);
        }
    }
}
