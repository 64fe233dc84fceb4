/*
 * Forwards a tap on a comment row's like control to the adapter's like callback, if one is set.
 * The comment comes from the row view's data tag at click time, not when the listener is made.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Comment;

class CommentLikeClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final View view;

    CommentLikeClickListener(CommentAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.likeListener != null) {
            // get data
            Comment comment = (Comment) this.view.getTag(R.id.tag_key_data);
            // The clicked widget, the parameter that hides the row view field, is passed on rather
            // than the row.
            adapter.likeListener.onLikeClick(view, comment);
        }
    }
}
