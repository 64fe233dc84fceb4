/*
 * Login result handler for one photo of the article detail screen. ScrapBookActivity is started
 * from the fragment itself.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

/**
 * Opens the scrap book chooser for a photo of the article only after a successful login. A failed
 * login does nothing.
 */
class PhotoScrapLoginCallback implements LoginResultCallback {
	final ArticleDetailFragment articleFragment;
	final Photo photo;

	PhotoScrapLoginCallback(ArticleDetailFragment fragment, Photo item) {
		articleFragment = fragment;
		photo = item;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			ScrapBookActivity.start(articleFragment, photo);
		}
	}
}
