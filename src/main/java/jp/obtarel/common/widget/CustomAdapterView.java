/*
 * Shows adapter items as direct children of a LinearLayout instead of a scrolling list. setAdapter
 * moves the data observer to the new adapter and rebinds. syncViews walks positions in order,
 * offers the adapter the child already at that index when its recorded view type matches, swaps in
 * any different view that comes back, and trims extra children. childTypes must keep the same
 * length and order as the children, so every child add or remove is paired with one on that list.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Non-scrolling list for use inside a scrolling parent: a LinearLayout holding one child per
 * adapter item, rebuilt whenever the adapter data changes.
 */
public class CustomAdapterView extends LinearLayout {

	private ListAdapter adapter;
	private final AdapterDataObserver observer = new AdapterDataObserver(this);
	private View nonEmptyView;

	// View type of each child, so a child is only handed back to the adapter for the same type.
	private final ArrayList<Integer> childTypes = new ArrayList<Integer>();

	ItemClickCallback itemClickListener;

	public CustomAdapterView(Context context) {
		super(context);
	}

	public CustomAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so it no longer reports changes to this view.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (this.adapter != null) this.adapter.registerDataSetObserver(observer);
		syncViews();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(ItemClickCallback listener) {
		itemClickListener = listener;
	}

	/**
	 * The view is shown only while the adapter has items.
	 */
	public void setNonEmptyView(View view) {
		nonEmptyView = view;
		updateNonEmptyView();
	}

	/**
	 * Binds one child per adapter item, reusing the existing children, and drops the children
	 * past the adapter's count.
	 */
	void syncViews() {
		final int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			View recycled = null;
			// Example: the child at 2 was built for type 1 and item 2 is now type 0, so nothing is
			// offered. The adapter builds a new view, which replaces the old child.
			if (i < getChildCount() && childTypes.get(i) == type) {
				recycled = getChildAt(i);
			}
			View child = adapter.getView(i, recycled, this);
			// When the adapter hands back the offered child, the children stay as they are and
			// only their contents were rebound.
			if (child != recycled) {
				if (i < getChildCount()) {
					removeViewAt(i);
					childTypes.remove(i);
				}
				addView(child, i);
				childTypes.add(i, type);
			}
			// A fresh listener each pass replaces whatever listener the reused child had.
			child.setOnClickListener(new ItemClickListener(this));
		}
		// Example: 5 children and a count of 3 remove indexes 4 and then 3, each with its type
		// entry.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
			childTypes.remove(childTypes.size() - 1);
		}
		updateNonEmptyView();
	}

	private void updateNonEmptyView() {
		if (nonEmptyView != null) {
			// A null adapter counts as empty.
			boolean hasItems = adapter != null && adapter.getCount() > 0;
			nonEmptyView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
		}
	}
}
