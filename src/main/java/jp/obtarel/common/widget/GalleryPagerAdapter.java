/*
 * Builds one ImageFragment per cursor row, using the row's path column. It owns the cursor it
 * holds: replacing it closes the previous one. getCurrentImageId reads the id column at the
 * owner's currentIndex, and returns null when that position is not in the cursor.
 */
package jp.obtarel.common.widget;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class GalleryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final GalleryDetailFragment owner;

	private Cursor cursor;

	GalleryPagerAdapter(final GalleryDetailFragment owner, final FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	void setCursor(final Cursor cursor) {
		if (cursor != this.cursor) {
			Cursor oldCursor = this.cursor;
			this.cursor = cursor;
			notifyDataSetChanged();
			// The old cursor is closed only after observers are told, so the pager has moved on to
			// the new data before the old rows become unreadable.
			if (oldCursor != null) oldCursor.close();
		}
	}

	/**
	 * Requires a cursor to be set. Returns null when currentIndex is outside the cursor's rows.
	 */
	final String getCurrentImageId() {
		String result = null;
		if (cursor.moveToPosition(owner.currentIndex)) result = cursor.getString(BaseGalleryFragment.ID_COLUMN);
		return result;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Fragment getItem(final int position) {
		cursor.moveToPosition(position);
		return ImageFragment.newInstance(cursor.getString(BaseGalleryFragment.PATH_COLUMN));
	}

}
