/*
 * Runs after the login prompt for scrapping and toggles the article between favorited and not. It
 * disables the scrap button, reads the loaded page from the fragment's model, and sends an add or
 * remove request. That request's callback receives this object and the article. Reaching the
 * fragment goes through the click listener that created it.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.ContentDetail;
import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class ArticleScrapLoginCallback implements LoginResultCallback {
	/**
	 * Path back to the fragment, used for its scrap button and its article model.
	 */
	final ArticleScrapClickListener scrapClickListener;

	ArticleScrapLoginCallback(ArticleScrapClickListener listener) {
		scrapClickListener = listener;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			// The button stays disabled until a request callback re-enables it, so repeat taps
			// send no second request. A failed login leaves it untouched.
			scrapClickListener.articleFragment.scrapButton.setEnabled(false);
			// The page is read here, after login rather than at the tap, and the same object goes
			// to the request callback. Only the add branch sends an analytics event; removing is
			// not logged.
			final ContentDetail article =
					scrapClickListener.articleFragment.articleModel.getPage();
			// The cached scrapped flag chooses between add and remove. Each request callback
			// updates the flag only on success.
			if (!article.scrapped) {
				// analytics
				AnalyticsLogger.sendFavoriteEvent(article, true);
				// add to scraps
				ApiRequests.addToFavorites(article.id, new ScrapRequestCallback(this, article));
			} else {
				// remove from scraps
				ApiRequests.removeFromFavorites(article.id,
												 new UnscrapRequestCallback(this, article));
			}
		}
	}
}
