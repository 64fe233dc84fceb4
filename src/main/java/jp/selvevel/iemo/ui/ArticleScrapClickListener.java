/*
 * Click handler for the article's scrap button. It puts the favorite toggle behind a login check
 * on the owning detail fragment.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;

class ArticleScrapClickListener implements View.OnClickListener {
	/**
	 * Package-visible, so ArticleScrapLoginCallback can reach the fragment's button and model
	 * through this listener.
	 */
	final ArticleDetailFragment articleFragment;

	ArticleScrapClickListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Scrapping requires login. The callback then adds or removes the scrap.
		articleFragment.requireLogin(new ArticleScrapLoginCallback(this),
								articleFragment.getString(R.string.article_scrap_require_login));
	}
}
