/*
 * Swallows every touch on the scrap tutorial overlay by reporting each event as handled, so
 * touches don't reach views beneath.
 */
package jp.selvevel.iemo.ui;

import android.view.MotionEvent;
import android.view.View;

class ShowcaseTouchListener implements View.OnTouchListener {
	final ArticleDetailFragment articleFragment;

	ShowcaseTouchListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
