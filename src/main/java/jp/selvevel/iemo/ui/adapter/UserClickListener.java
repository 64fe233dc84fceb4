/*
 * Single-method callback interface, usable as a lambda, that takes the tapped User.
 */
package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.User;

/**
 * Callback for a tap on a user; it receives that User.
 */
public interface UserClickListener {
    void onUserClick(User user);
}
