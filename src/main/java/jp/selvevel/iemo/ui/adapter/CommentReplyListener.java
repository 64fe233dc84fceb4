package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.Comment;

/**
 * Listener of comment reply selected.
 */
public interface CommentReplyListener {

    /**
     * Called with the Comment from the tapped row's data tag.
     */
    void onReplyClick(Comment comment);
}
