package jp.obtarel.common.widget;

import android.database.Cursor;
import android.support.v4.app.Fragment;

/**
 * Fragment of ImagePickerActivity showing the device images from the picker's cursor, whose
 * projection is { _ID, DATA }.
 */
public abstract class BaseGalleryFragment extends Fragment {

	/**
	 * Column of the image id, which is appended to the media content uri to pick an image.
	 */
	static final int ID_COLUMN = 0;

	/**
	 * Column of the image file path.
	 */
	static final int PATH_COLUMN = 1;

	/**
	 * Shows the images of the cursor; null clears them.
	 */
	public abstract void swapCursor(final Cursor cursor);

}
