/*
 * Cancel listener that writes the detail fragment's package-visible errorDialogShown field
 * directly, with no call into the fragment.
 */
package jp.selvevel.iemo.ui;

import android.content.DialogInterface;

/**
 * Clears the fragment's flag when the YouTube error dialog is cancelled, so a later thumbnail
 * failure may show the dialog again.
 */
class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
	final ArticleDetailFragment articleFragment;

	ErrorDialogCancelListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		articleFragment.errorDialogShown = false;
	}
}
