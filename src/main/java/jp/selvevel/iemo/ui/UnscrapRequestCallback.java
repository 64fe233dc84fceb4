/*
 * Finishes an unscrap request: success clears the page's scrapped flag, enables the scrap button,
 * shows a toast and deselects the button, while an error only enables it again.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.ContentDetail;

class UnscrapRequestCallback implements ApiCallback {
	final ArticleScrapLoginCallback scrapLoginCallback;
	final ContentDetail articleDetail;

	UnscrapRequestCallback(ArticleScrapLoginCallback callback, ContentDetail article) {
		scrapLoginCallback = callback;
		articleDetail = article;
	}

	@Override
	public void onSuccess(ApiResult result) {
		articleDetail.scrapped = false;
		// Selection changes only on success, so after an error the button keeps its earlier
		// selected state.
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setEnabled(true);
		UiUtils.showToast(scrapLoginCallback.scrapClickListener
						          .articleFragment.getString(R.string.toast_removed));
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setSelected(false);
	}

	@Override
	public void onError(ApiError error) {
		scrapLoginCallback.scrapClickListener.articleFragment.scrapButton.setEnabled(true);
	}
}
