/*
 * Sets the fragment's confirmed flag before the dialog's normal button handling.
 * DatePickerFragment then reads that flag when the dialog is dismissed.
 */
package jp.obtarel.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Marks the owning fragment as confirmed when the positive button is clicked.
 */
public class TrackingDatePickerDialog extends DatePickerDialog {

	final DatePickerFragment fragment;

	public TrackingDatePickerDialog(final DatePickerFragment fragment, final Context context, final int theme, final DatePickerDialog.OnDateSetListener listener, final int year, final int month, final int day) {
		super(context, theme, listener, year, month, day);
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Set before super.onClick hands the date to onDateSet, so by the time the dialog is
		// dismissed the fragment reports a chosen date rather than a cancellation.
		if (which == BUTTON_POSITIVE) fragment.confirmed = true;
		super.onClick(dialog, which);
	}

}
