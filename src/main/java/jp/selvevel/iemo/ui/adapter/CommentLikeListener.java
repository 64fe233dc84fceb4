package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.model.Comment;

/**
 * Listener of comment like selected.
 */
public interface CommentLikeListener {

    /**
     * view is the tapped like view; comment comes from the row tag.
     */
    void onLikeClick(View view, Comment comment);
}
