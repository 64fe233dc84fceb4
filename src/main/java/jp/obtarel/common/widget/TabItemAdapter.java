/*
 * Supplies tab titles from string resource ids and keeps the index of the selected tab. Subclasses
 * build each TabItemView. The final getView sets the selection state on every bind. Changing the
 * selected position notifies observers, so a view watching the adapter can rebuild its tabs.
 */
package jp.obtarel.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.obtarel.common.AppContext;

public abstract class TabItemAdapter extends BaseAdapter {

	private final int[] resIds;
	private int selectedPosition;

	public TabItemAdapter(final int[] resIds) {
		this(resIds, 0);
	}

	public TabItemAdapter(final int[] resIds, final int selectedPosition) {
		this.resIds = resIds;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	public String getTitle(final int position) {
		// Positions past the end give an empty title instead of an exception.
		return resIds.length > position ? AppContext.getResources().getString(resIds[position]) : "";
	}

	@Override
	public Object getItem(final int position) {
		return getTitle(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Recycled views are cast to TabItemView, so any convertView passed in must be one.
		TabItemView tabView = getTabView(position, (TabItemView) convertView, parent);
		// Selection is set on every bind, so a recycled view does not keep the previous tab's
		// selected state.
		if (position == selectedPosition) tabView.setSelected(true);
		else tabView.setSelected(false);
		return tabView;
	}

	public void setSelectedPosition(final int selectedPosition) {
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			// Observers are notified only when the index actually changes, which avoids needless
			// rebuilds.
			notifyDataSetChanged();
		}
	}

	public abstract TabItemView getTabView(final int position, final TabItemView convertView, final ViewGroup parent);

}
