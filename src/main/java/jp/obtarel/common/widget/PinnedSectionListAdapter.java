/*
 * A list adapter contract for pinned section headers: which view types pin, and how positions map
 * to sections and header positions.
 */
package jp.obtarel.common.widget;

import android.widget.ListAdapter;

public interface PinnedSectionListAdapter extends ListAdapter {

	public boolean hasPinnedHeaders();

	public int getPinnedHeaderPosition(final int section);

	public boolean isItemViewTypePinned(final int viewType);

	public int getSectionForPosition(final int position);

}
