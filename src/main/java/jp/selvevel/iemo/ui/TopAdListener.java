/*
 * Reveals the top publisher ad slot when its ad loads, then lets the fragment update its loaded-ad
 * count and dividers.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class TopAdListener extends AdListener {
	final ArticleDetailFragment articleFragment;

	TopAdListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		articleFragment.topAdView.setVisibility(View.VISIBLE);
		articleFragment.onAdShown();
	}
}
