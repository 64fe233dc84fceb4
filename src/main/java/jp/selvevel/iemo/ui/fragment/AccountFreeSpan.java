/*
 * A clickable text span without underline that asks the owning placeholder user page to run its
 * login flow when tapped.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.selvevel.iemo.widget.NoUnderlineClickableSpan;

class AccountFreeSpan extends NoUnderlineClickableSpan {

	final UserPlaceHolderFragment owner;

	AccountFreeSpan(UserPlaceHolderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View widget) {
		owner.requireLogin(new UserPageCallback(this), "");
	}
}
