/*
 * Click handler that starts the user page with the detail fragment as the caller, so the new
 * activity is launched from that fragment.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

/**
 * Opens the user page for the name captured when the detail loaded.
 */
class ArticleUserPageClickListener implements View.OnClickListener {
	final ArticleDetailFragment articleFragment;
	/**
	 * Fixed at construction; later changes to the page do not change the target.
	 */
	final String userName;

	ArticleUserPageClickListener(ArticleDetailFragment fragment, String name) {
		articleFragment = fragment;
		userName = name;
	}

	@Override
	public void onClick(View v) {
		UserPageActivity.startWithUserName(articleFragment, userName);
	}
}
