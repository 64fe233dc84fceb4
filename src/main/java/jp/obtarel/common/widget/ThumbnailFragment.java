/*
 * Shows the images of a cursor supplied through swapCursor as a three-column grid, and Picasso
 * loads each cell from the file path in PATH_COLUMN. A click passes the position to
 * ImagePickerActivity.handleThumbnailPosition. All loads are tagged with the fragment, so
 * onDestroyView can cancel the pending ones when the grid goes away.
 */
package jp.obtarel.common.widget;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

/**
 * Grid of square thumbnails of the picker's images. Tapping one opens it in the detail view.
 */
public class ThumbnailFragment extends BaseGalleryFragment {

	private static final int COLUMNS = 3;

	private final ThumbnailAdapter adapter = new ThumbnailAdapter();
	private Cursor cursor;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				ImagePickerActivity.handleThumbnailPosition(ThumbnailFragment.this, position);
			}
		});
		return grid;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels by the same tag that getView puts on each request, so loads meant for the
		// destroyed grid's views stop.
		Picasso.with(AppContext.getContext()).cancelTag(this);
	}

	/**
	 * The cursor is owned by the loader, so it is not closed here.
	 */
	@Override
	public void swapCursor(final Cursor cursor) {
		this.cursor = cursor;
		// A null cursor makes the grid empty, through getCount.
		adapter.notifyDataSetChanged();
	}

	private class ThumbnailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public Object getItem(final int position) {
			// The shared cursor is moved on every call, so getItem and getItemId need a non-null
			// cursor and a position in range.
			cursor.moveToPosition(position);
			return cursor.getString(PATH_COLUMN);
		}

		@Override
		public long getItemId(final int position) {
			cursor.moveToPosition(position);
			return cursor.getLong(ID_COLUMN);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// Recycled cells are reused as they are; only new ones get the size and crop setup.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(parent.getContext());
				// Square cells a third of the screen width, e.g. 1080 wide gives 360 by 360; no
				// spacing is subtracted.
				int size = UiUtils.getScreenWidth() / COLUMNS;
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// A recycled view gets a new request for its new position, and Picasso drops any
			// earlier request for the same view.
			Picasso.with(AppContext.getContext())
					.load(new File((String) getItem(position)))
					.placeholder(R.color.alternative_background)
					.fit()
					.centerCrop()
					.tag(ThumbnailFragment.this)
					.into(view);
			return view;
		}
	}
}
