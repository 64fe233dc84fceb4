/*
 * Keeps the fragment's currentIndex in step with the page the user selects, so the select action
 * and later cursor swaps use that page.
 */
package jp.obtarel.common.widget;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

	final GalleryDetailFragment owner;

	GalleryPageChangeListener(final GalleryDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

	@Override
	public void onPageSelected(final int position) {
		owner.currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(final int value) {}

}
