/*
 * Reveals the middle publisher ad slot when its ad loads, then lets the fragment update its
 * loaded-ad count and dividers.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class MiddleAdListener extends AdListener {
	final ArticleDetailFragment articleFragment;

	MiddleAdListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		articleFragment.middleAdView.setVisibility(View.VISIBLE);
		articleFragment.onAdShown();
	}
}
