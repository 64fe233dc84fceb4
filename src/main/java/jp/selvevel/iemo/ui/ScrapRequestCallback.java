/*
 * Finishes a scrap request: success marks the page detail scrapped, enables the scrap button,
 * shows a toast and selects the button, while an error only enables it again.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.ContentDetail;

class ScrapRequestCallback implements ApiCallback {
	final ArticleScrapLoginCallback scrapLoginCallback;
	final ContentDetail articleDetail;

	ScrapRequestCallback(ArticleScrapLoginCallback callback, ContentDetail article) {
		scrapLoginCallback = callback;
		articleDetail = article;
	}

	@Override
	public void onSuccess(ApiResult result) {
		articleDetail.scrapped = true;
		// The fragment is reached through the login callback's click listener; both outcomes
		// enable the button, so the user can tap again.
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setEnabled(true);
		UiUtils.showToast(scrapLoginCallback.scrapClickListener
						          .articleFragment.getString(R.string.toast_scrapped));
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setSelected(true);
	}

	@Override
	public void onError(ApiError error) {
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setEnabled(true);
	}
}
