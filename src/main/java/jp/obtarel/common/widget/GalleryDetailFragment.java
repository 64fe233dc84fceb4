/*
 * Pages full-screen through gallery images held in a Cursor, with one ImageFragment per row, and
 * lets the user pick the image on the current page. currentIndex is the shared position. The
 * pager's page listener writes it, setCurrentPosition and swapCursor read it to move the pager,
 * and the adapter reads it to find the selected image id. swapCursor hands the new cursor to the
 * adapter, which closes the old one.
 */
package jp.obtarel.common.widget;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jp.selvevel.iemo.R;

public class GalleryDetailFragment extends BaseGalleryFragment {

	private GalleryPagerAdapter adapter;

	private ViewPager pager;

	/**
	 * Package-private so GalleryPageChangeListener and GalleryPagerAdapter can read or update it
	 * directly.
	 */
	int currentIndex;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate rather than onCreateView, so the adapter and its cursor outlive view
		// recreation. Page fragments live in the child fragment manager.
		adapter = new GalleryPagerAdapter(this, getChildFragmentManager());
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.gallery_detail, null);
		pager = (ViewPager) result.findViewById(R.id.pager);
		pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new GalleryPageChangeListener(this));
		return result;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.gallery_detail, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
        case R.id.action_select:
            String currentId = adapter.getCurrentImageId();
            // The menu item is consumed even when there is no image id.
            if (currentId != null) ImagePickerActivity.handleFragmentUri(this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, currentId));
            // The item is reported as handled even when no image id is found.
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
		}
		return result;
	}

	/**
	 * The index is stored even when it is past the current row count. For example, with no cursor
	 * (count 0), position 5 is kept and applied once swapCursor supplies 10 rows.
	 */
	protected void setCurrentPosition(final int position) {
		if (currentIndex != position) {
			currentIndex = position;
			if (currentIndex < adapter.getCount()) {
				// false jumps straight to the page without a smooth scroll.
				pager.setCurrentItem(currentIndex, false);
			}
		}
	}

	protected int getCurrentPosition() {
		return currentIndex;
	}

	/**
	 * Re-applies the stored position after new data arrives, because the pager cannot show a page
	 * beyond the old count.
	 */
	public void swapCursor(final Cursor cursor) {
		adapter.setCursor(cursor);
		if (currentIndex < adapter.getCount()) {
			pager.setCurrentItem(currentIndex, false);
		}
	}

}
