/*
 * Forwards a tap on a comment's author thumbnail or name to the adapter's user callback, if set.
 * It reads the Comment from the row view's data tag and passes on only its author.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Comment;

class CommentUserClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final View view;

    CommentUserClickListener(CommentAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.userListener != null) {
            // get data
            Comment comment = (Comment) this.view.getTag(R.id.tag_key_data);
            // Only the author goes to the callback, not the comment itself.
            adapter.userListener.onUserClick(comment.author);
        }
    }
}
