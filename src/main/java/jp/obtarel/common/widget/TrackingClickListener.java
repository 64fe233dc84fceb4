/*
 * Dialog button listener that only sets the fragment's confirmed flag; it does not dismiss
 * anything itself.
 */
package jp.obtarel.common.widget;

import android.content.DialogInterface;

/**
 * OK button listener: marks the dialog as confirmed before it is dismissed.
 */
class TrackingClickListener implements DialogInterface.OnClickListener {

	final MessageDialogFragment fragment;

	TrackingClickListener(final MessageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		fragment.confirmed = true;
	}

}
