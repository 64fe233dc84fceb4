/*
 * Callback that SelectableClickListener invokes with the child view that was clicked.
 */
package jp.obtarel.common.widget;

import android.view.View;

public interface ChildSelectListener {
	public void onChildSelected(View selectView);
}
