package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;

class ScrapClickListener2 implements View.OnClickListener {
	final ArticleDetailFragment articleFragment;

	ScrapClickListener2(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Scrapping requires login. The callback then adds or removes the scrap.
		articleFragment.requireLogin(new ScrapLoginCallback4(this),
								articleFragment.getString(R.string.article_scrap_require_login));
	}
}
