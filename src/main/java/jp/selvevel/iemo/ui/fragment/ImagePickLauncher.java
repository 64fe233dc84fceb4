/*
 * A login-result callback for a report list. When login succeeds, it starts the image picker for a
 * result using the picker's bitmap request code; when login fails, it does nothing.
 */
package jp.selvevel.iemo.ui.fragment;

import android.content.Intent;

import jp.obtarel.common.widget.ImagePickerActivity;
import jp.selvevel.iemo.IemoApp;

class ImagePickLauncher implements LoginResultCallback {

	final ReportListFragment fragment;

	ImagePickLauncher(ReportListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			Intent i = new Intent(IemoApp.getInstance(), ImagePickerActivity.class);
			fragment.startActivityForResult(i, ImagePickerActivity.PICK_BITMAP_REQUEST_CODE);
		}
	}
}
