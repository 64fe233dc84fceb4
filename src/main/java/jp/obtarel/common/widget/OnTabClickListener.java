/*
 * Receives a tab click together with the tab view and its index.
 */
package jp.obtarel.common.widget;

import android.view.View;

public interface OnTabClickListener {
	public void onTabClick(final View view, final int position);
}
