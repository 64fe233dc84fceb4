/*
 * Flow layout whose children act as a single choice: every added child gets a
 * SelectableClickListener. A click moves the selected state to that child when selection is
 * enabled and reports it to the ChildSelectListener.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SelectableLayout extends org.apmem.tools.layouts.FlowLayout {

	boolean enableSelect = true;
	ChildSelectListener childSelectListener;
	private View selectedChild;

	public SelectableLayout(Context context) {
		super(context);
	}

	public SelectableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The other ViewGroup addView overloads delegate to this one, so every child gets the
	 * listener, replacing any click listener it already had.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new SelectableClickListener(this));
	}

	public void setEnableSelect(boolean enableSelect) {
		this.enableSelect = enableSelect;
	}

	public View getSelectedChild() {
		return selectedChild;
	}

	public ChildSelectListener getChildSelectListener() {
		return childSelectListener;
	}

	public void setChildSelectListener(ChildSelectListener childSelectListener) {
		this.childSelectListener = childSelectListener;
	}

	/**
	 * Only one child holds the selected state because the previous one is cleared first; clicking
	 * the same child again leaves it selected.
	 */
	protected void setSelectView(View child) {
		if (selectedChild != null) {
			selectedChild.setSelected(false);
		}

		selectedChild = child;
		selectedChild.setSelected(true);
	}
}
