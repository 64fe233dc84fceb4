package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.User;

/**
 * Listener of comment user selected.
 */
public interface CommentUserListener {

    /**
     * account is the author of the tapped comment.
     */
    void onUserClick(User account);
}
