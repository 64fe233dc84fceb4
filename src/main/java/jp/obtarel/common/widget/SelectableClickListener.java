/*
 * Click handler for each SelectableLayout child: it marks the child selected when selection is
 * enabled, then notifies the layout's child-select listener either way.
 */
package jp.obtarel.common.widget;

import android.view.View;

class SelectableClickListener implements View.OnClickListener {

	final SelectableLayout parent;

	SelectableClickListener(SelectableLayout parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		if (parent.enableSelect) {
			parent.setSelectView(v);
		}

		if (parent.childSelectListener != null) {
			parent.childSelectListener.onChildSelected(v);
		}
	}
}
