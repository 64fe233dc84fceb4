/*
 * When login succeeds, opens the user page for the session's user id, launched from owner.owner. A
 * false result does nothing.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.selvevel.iemo.ui.UserPageActivity;

class UserPageCallback implements LoginResultCallback {
    final AccountFreeSpan owner;

    UserPageCallback(AccountFreeSpan owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean loggedIn) {
        if (loggedIn) {
            UserPageActivity.startWithUserName(owner.owner, jp.selvevel.iemo.auth.AccountSession.getUserId());
        }
    }
}
