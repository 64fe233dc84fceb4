/*
 * Lays out one equal-width tab view per item of a TabItemAdapter in a horizontal row, optionally
 * with thin divider views between tabs. setAdapter registers an observer with the adapter and
 * calls updateTabs. updateTabs rebinds the existing tab views, then adds or removes tabs at the
 * end until their count matches the adapter. With dividers on, the children run tab, divider, tab,
 * divider, tab, and removeTab relies on that order to find a tab's child index. Divider looks come
 * from styled attributes, and the setters restyle dividers that already exist.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

public class FixedTabsView extends LinearLayout {
	/**
	 * Tab views in adapter order; with dividers off, tab i is also child i of the layout.
	 */
	private ArrayList<View> tabs = new ArrayList<>();
	/**
	 * Divider views in order; divider k sits just before tab k+1, so with dividers on there is one
	 * fewer divider than tabs.
	 */
	private ArrayList<View> dividers = new ArrayList<>();
	private Drawable dividerDrawable;

	private Context context;

	// DataSetObserver for the adapter
	private DataSetObserver observer;
	TabItemAdapter adapter;

	// OnTabClickListener
	OnTabClickListener tabClickListener;

	private boolean useDivider = false;
	private int dividerColor = 0xff636363;
	/**
	 * Defaults of 4dp and 7dp are converted to pixels, or 0 in the layout editor; styled
	 * attributes read in the constructor may override them.
	 */
	private int dividerMarginTop = isInEditMode() ? 0 : UiUtils.dipToPx(4);
	private int dividerMarginBottom = isInEditMode() ? 0 : UiUtils.dipToPx(7);

	public FixedTabsView(Context context) {
		this(context, null);
	}

	public FixedTabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		this.context = context;
		observer = new TabsDataObserver(this);

		// Get styled attrs
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TabStyle,
				defStyle, 0);

		// Each read falls back to the field's current value when the attribute is absent.
		useDivider = ta.getBoolean(R.styleable.TabStyle_tabStyle4_useDivider, useDivider);
		dividerColor = ta.getColor(R.styleable.TabStyle_tabStyle5_dividerColor, dividerColor);
		dividerMarginTop = ta.getDimensionPixelSize(R.styleable.TabStyle_tabStyle6_dividerMarginTop, dividerMarginTop);
		dividerMarginBottom = ta.getDimensionPixelSize(R.styleable.TabStyle_tabStyle7_dividerMarginBottom, dividerMarginBottom);
		dividerDrawable = ta.getDrawable(R.styleable.TabStyle_tabStyle8_dividerDrawable);
		ta.recycle();

		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setAdapter(TabItemAdapter adapter) {
		// The old adapter is unregistered so it stops notifying this view; the new adapter must
		// not be null, as the register call would throw.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		updateTabs();
	}

	/**
	 * Add or remove tabs to the layout to try to keep us in sync with the adapter
	 */
	final void updateTabs() {
		if (adapter != null) {
			final int tabCount = tabs.size();
			final int adapterCount = adapter.getCount();

			// Existing tab views are passed back as convertView so the adapter can rebind them;
			// the returned view is ignored, so a rebind shows only if the adapter updates the
			// given view in place.
			for (int index = 0; index < Math.min(tabCount, adapterCount); index++) {
				adapter.getView(index, tabs.get(index), null);
			}

			if (tabCount <= adapterCount) {
				// Example: with 3 tabs and 5 items, tabs 0 to 2 were rebound above and new views
				// are appended for indices 3 and 4.
				for (int index = tabCount; index < adapterCount; index++)
					addTab(adapter.getView(index, null, null), index);
			} else {
				// Tabs are removed from the last one downward, so earlier tabs keep their child
				// indices; with 5 tabs and 2 items, indices 4, 3 and 2 go in that order.
				for (int index = tabCount; index > adapterCount; index--)
					removeTab(index - 1);
			}
		}
	}

	private void addTab(View tab, int index) {
		if (useDivider && index > 0) {
			View divider = getDivider();
			dividers.add(divider);
			addView(divider);
		}

		// Zero width with weight 1 gives every tab an equal share of the row.
		tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		// The listener gets the index the tab had when added; updateTabs only appends tabs or
		// removes them from the end, so a kept tab stays at that index.
		tab.setOnClickListener(new TabClickListener(this, index, tab));
		addView(tab);
		tabs.add(index, tab);
	}

	private void removeTab(int index) {
		if (useDivider) {
			// With dividers, tab i is child 2i and its divider is child 2i-1; removing the tab
			// first leaves the divider at 2i-1, so for tab 2 child 4 goes and then child 3.
			removeViewAt(index * 2);
			if (index > 0) {
				removeViewAt(index * 2 - 1);
				dividers.remove(index - 1);
			}
		} else {
			removeViewAt(index);
		}
		tabs.remove(index);
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	public OnTabClickListener getOnTabClickListener() {
		return tabClickListener;
	}

	public void setUseDivider(boolean use) {
		// Does nothing when the value is unchanged.
		if (useDivider != use) {
			// The tabs are built again, so dividers sit before every tab but the first, as
			// removeTab expects.
			removeAllViews();
			tabs.clear();
			dividers.clear();
			useDivider = use;
			updateTabs();
		}
	}

	public void setDividerColor(int dividerColor) {
		// Existing dividers get the plain color even if they were drawn with a drawable.
		this.dividerColor = dividerColor;
		for (View divider : dividers) {
			divider.setBackgroundColor(this.dividerColor);
			divider.invalidate();
		}
	}

	public int getDividerColor() {
		return this.dividerColor;
	}

	public void setTabDividerDrawable(Drawable drawable) {
		// Passing null clears the background of existing dividers, while dividers made later fall
		// back to dividerColor.
		dividerDrawable = drawable;
		for (View divider : dividers) {
			divider.setBackgroundDrawable(dividerDrawable);
			divider.invalidate();
		}
	}

	public Drawable getTabDividerDrawable() {
		return dividerDrawable;
	}

	private View getDivider() {
		View divider = new View(context);

		// One pixel wide and full height, trimmed by the top and bottom margins.
		LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		params.setMargins(0, dividerMarginTop, 0, dividerMarginBottom);
		divider.setLayoutParams(params);

		// A set drawable wins over dividerColor for each new divider.
		if (dividerDrawable != null) {
			divider.setBackgroundDrawable(dividerDrawable);
		} else {
			divider.setBackgroundColor(dividerColor);
		}

		return divider;
	}
}
