/*
 * Shows a progress dialog with an indeterminate indicator, built as a dialog fragment whose title
 * and message are kept in its arguments bundle. Both static show methods build the fragment
 * through newInstance and attach it under one fixed tag, either to an activity's support fragment
 * manager or to a fragment's child manager. onCreate copies the two strings into fields before
 * onCreateDialog reads them, so that order of calls is required.
 */
package jp.obtarel.common.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Indeterminate progress dialog. Its text lives in arguments, so it survives being recreated.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

	private static String TITLE_ARG = "arg_dialog_title";
	private static String MESSAGE_ARG = "arg_dialog_message";

	/**
	 * Both show methods use this one tag, so the shown dialog can be looked up in its fragment
	 * manager by it.
	 */
	private static String PROGRESS_DIALOG_TAG = "progress_dialog";

	public static ProgressDialogFragment show(final android.support.v7.app.ActionBarActivity context, final String title, final String message) {
		ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(title, message);
		dialog.show(context.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
		return dialog;
	}

	/**
	 * Attaches through the child fragment manager, so the dialog belongs to the given fragment
	 * rather than to its activity.
	 */
	public static ProgressDialogFragment show(final Fragment context, final String title, final String message) {
		ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(title, message);
		dialog.show(context.getChildFragmentManager(), PROGRESS_DIALOG_TAG);
		return dialog;
	}

	public static ProgressDialogFragment newInstance(final String title, final String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE_ARG, title);
		args.putString(MESSAGE_ARG, message);
		fragment.setArguments(args);
		return fragment;
	}

	private String title;
	private String message;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A null title or message given to newInstance comes back as null here and is set on the
		// dialog as such.
		title = args.getString(TITLE_ARG);
		message = args.getString(MESSAGE_ARG);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}

}
