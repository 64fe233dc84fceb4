/*
 * Lets the user pick an image from the device's external media images and returns its content Uri
 * to the caller. A thumbnails fragment and a detail fragment are both added to the content area
 * and switched by hide and show. showingDetail and the detail position are saved across restarts.
 * One CursorLoader queries image ids and file paths, and the same cursor goes to both fragments.
 * Fragments report back through the static handle methods, while callers use isPickRequest and
 * getImageFromIntent in their result handling to turn the returned intent into a PickedImage.
 */
package jp.obtarel.common.widget;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

public class ImagePickerActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	public static boolean isPickRequest(int requestCode) {
		return requestCode == PICK_BITMAP_REQUEST_CODE;
	}

	/**
	 * Returns null for a null intent or one without extras. A content Uri is queried for its file
	 * path column and gives a PickedImage with false, a file Uri uses its path directly with true,
	 * and any other scheme gives null.
	 */
	public static PickedImage getImageFromIntent(Intent data) {
		if (data == null || data.getExtras() == null) return null;

		Uri uri = (Uri)data.getExtras().get(EXTRA_BITMAP_URI);
		PickedImage image = null;

		if (uri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// The query may return null or no rows; only the first row is read.
			Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					image = new PickedImage(cursor.getString(0), false);
				cursor.close();
			}
		} else if (uri.getScheme().equals("file")) {
			image = new PickedImage(uri.getPath(), true);
		}

		return image;
	}

	/**
	 * Null is ignored, so the result of getImageFromIntent can be passed straight in.
	 */
	public static void releaseImage(PickedImage image) {
		if (image != null) image.release();
	}

	/**
	 * Returns the given uri as the result of the fragment's activity.
	 */
	protected static void handleFragmentUri(BaseGalleryFragment fragment, Uri uri) {
		// The fragment must be hosted by an ImagePickerActivity or this cast throws; a detached
		// fragment has no activity and the call does nothing.
		ImagePickerActivity activity = (ImagePickerActivity)fragment.getActivity();
		if (activity != null) {
			activity.finishWithUri(uri);
		}
	}

	/**
	 * Shows the detail view at the given position in the fragment's activity.
	 */
	protected static void handleThumbnailPosition(ThumbnailFragment fragment, int position) {
		// Same cast and null rule as handleFragmentUri.
		ImagePickerActivity activity = (ImagePickerActivity)fragment.getActivity();
		if (activity != null) {
			activity.showDetail(position);
		}
	}

	private static final int LOADER_MEDIA_IMAGES = 500;
	public static final int PICK_BITMAP_REQUEST_CODE = 100;

	public static final String EXTRA_BITMAP_URI = "bitmap.uri";
	private static final String EXTRA_SHOWING_DETAIL = "extra_showing_detail";
	private static final String EXTRA_DETAIL_POSITION = "extra_detail_position";

	private static final String FRAGMENT_DETAIL = "detail_fragment";
	private static final String FRAGMENT_THUMBS = "thumbnail_fragment";

	private boolean showingDetail;
	/**
	 * -1 means no detail position; onCreate then opens the thumbnails even if showingDetail was
	 * saved as true.
	 */
	private int detailPosition = -1;

	private GalleryDetailFragment detailFragment;
	private ThumbnailFragment thumbnailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Must run before the check below, since it restores showingDetail and detailPosition from
		// the saved state.
		setupFragments(savedInstanceState);
		if (showingDetail && detailPosition != -1) {
			showDetail(detailPosition);
		} else {
			showThumbnails();
		}

		// After a restart initLoader reuses the existing loader with this id instead of starting a
		// new query.
		getSupportLoaderManager().initLoader(LOADER_MEDIA_IMAGES, null, this);

		UiUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.status_bar_color));
	}

	@Override
	public void onBackPressed() {
		// Back in the detail view returns to the thumbnails instead of leaving the activity.
		if (showingDetail) {
			showThumbnails();
		} else {
			super.onBackPressed();
		}
	}

	private void setupFragments(Bundle savedInstanceState) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// After a restart the fragment manager has already restored the fragments, so they are
		// fetched back here and only missing ones are added, which avoids stacking duplicates in
		// the content area.
		if (savedInstanceState != null) {
			showingDetail = savedInstanceState.getBoolean(EXTRA_SHOWING_DETAIL, showingDetail);
			detailPosition = savedInstanceState.getInt(EXTRA_DETAIL_POSITION, detailPosition);
			thumbnailFragment = (ThumbnailFragment)getSupportFragmentManager().getFragment(savedInstanceState,
					FRAGMENT_THUMBS);
			detailFragment = (GalleryDetailFragment)getSupportFragmentManager().getFragment(
					savedInstanceState,
					FRAGMENT_DETAIL);
		}

		if (thumbnailFragment == null) {
			thumbnailFragment = new ThumbnailFragment();
			ft.add(android.R.id.content, thumbnailFragment, FRAGMENT_THUMBS);
		}
		if (detailFragment == null) {
			detailFragment = new GalleryDetailFragment();
			ft.add(android.R.id.content, detailFragment, FRAGMENT_DETAIL);
		}
		// Both adds go in one transaction.
		ft.commit();
	}

	/**
	 * Show the thumbnails fragment, and hide the detail fragment.
	 */
	private void showThumbnails() {
		showingDetail = false;
		getSupportFragmentManager()
				.beginTransaction()
				.hide(detailFragment)
				.show(thumbnailFragment)
				.commit();
		setTitle(R.string.camera_roll);
		// Rebuilds the options menu for the view now shown.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Show the detail fragment, and hide the thumbnails fragment.
	 */
	private void showDetail(int position) {
		showingDetail = true;
		// The position is handed over before the fragment is shown.
		detailFragment.setCurrentPosition(position);
		getSupportFragmentManager()
				.beginTransaction()
				.hide(thumbnailFragment)
				.show(detailFragment)
				.commit();
		setTitle(R.string.preview);
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_SHOWING_DETAIL, showingDetail);
		// The position is read from the detail fragment, which may have moved since showDetail, so
		// a restored detail view reopens at the same item.
		detailPosition = detailFragment.getCurrentPosition();
		outState.putInt(EXTRA_DETAIL_POSITION, detailPosition);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		// putFragment needs fragments that are added to the manager, which setupFragments ensures.
		fm.putFragment(outState, FRAGMENT_THUMBS, thumbnailFragment);
		fm.putFragment(outState, FRAGMENT_DETAIL, detailFragment);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (showingDetail) {
					// If we're showing the details, display the gallery
					showThumbnails();
					return true;
				} else {
					// Otherwise, finish the activity
					setResult(RESULT_CANCELED);
					finish();
					return true;
				}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> cl = null;

		switch (id) {
			case LOADER_MEDIA_IMAGES:
				String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
				// Selects ids and file paths of external storage images, highest id first.
				cl = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
				break;
		}

		// Any other id gives null.
		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is ignored; both fragments share the same cursor.
		if (cursor != null) {
			switch (loader.getId()) {
				case LOADER_MEDIA_IMAGES:
					thumbnailFragment.swapCursor(cursor);
					detailFragment.swapCursor(cursor);
					break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
			case LOADER_MEDIA_IMAGES:
				// Both fragments drop the cursor here, as the loader is about to release it.
				thumbnailFragment.swapCursor(null);
				detailFragment.swapCursor(null);
				break;
		}
	}

	private void finishWithUri(Uri uri) {
		Intent i = new Intent();
		i.putExtra(EXTRA_BITMAP_URI, uri);
		// The result code is PICK_BITMAP_REQUEST_CODE, 100, and the Uri goes under
		// EXTRA_BITMAP_URI, the key getImageFromIntent reads.
		setResult(PICK_BITMAP_REQUEST_CODE, i);
		finish();
	}
}
