/*
 * Shows a date picker dialog and reports the outcome through a DatePickerCallback when the dialog
 * is dismissed. The year, month and day travel in the fragment arguments. The month is 1-based
 * here and 0-based inside the platform dialog. onDateSet stores the picked values.
 * TrackingDatePickerDialog sets confirmed when the positive button is clicked, and onDismiss uses
 * that flag to choose between onDateChosen and onCancelled.
 */
package jp.obtarel.common.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

	private static String YEAR_ARG = "arg_year";
	private static String MONTH_ARG = "arg_month";
	private static String DAY_ARG = "arg_day";

	/**
	 * month is 1-based. The listener is held only in a field, not in the arguments.
	 */
	public static DatePickerFragment show(final android.support.v7.app.ActionBarActivity context, final int year, final int month, final int day, final DatePickerCallback listener) {
		DatePickerFragment fragment = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putInt(YEAR_ARG, year);
		args.putInt(MONTH_ARG, month);
		args.putInt(DAY_ARG, day);
		fragment.setArguments(args);
		fragment.setListener(listener);
		fragment.show(context.getSupportFragmentManager(), "date_picker_dialog");
		return fragment;
	}

	private int year;
	private int month;
	private int day;

	private DatePickerCallback listener;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		year = args.getInt(YEAR_ARG);
		month = args.getInt(MONTH_ARG);
		day = args.getInt(DAY_ARG);
		// Recreated by the system (e.g. on rotation) the fragment has no listener set; a host
		// activity that takes the callback gets it again.
		if (listener == null && getActivity() instanceof DatePickerCallback) {
			listener = (DatePickerCallback) getActivity();
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// DatePickerDialog takes a 0-based month, so a stored month of 3 opens the dialog on index
		// 2.
		TrackingDatePickerDialog dialog = new TrackingDatePickerDialog(this, getActivity(), getTheme(), this, year, month - 1, day);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			// Any dismissal without a positive click, such as a back press or the negative button,
			// reports cancellation.
			if (confirmed) listener.onDateChosen(year, month, day);
			else listener.onCancelled();
		}
	}

	public void setListener(final DatePickerCallback listener) {
		this.listener = listener;
	}

	/**
	 * Package-private so TrackingDatePickerDialog can set it. It stays false until the positive
	 * button is clicked.
	 */
	boolean confirmed;

	@Override
	public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
		this.year = year;
		// Converts back to 1-based: a monthOfYear of 2 is stored as 3.
		this.month = monthOfYear + 1;
		this.day = dayOfMonth;
	}

}
