/*
 * Shows a titled message dialog with an OK button and an optional Cancel button, from either an
 * activity or a fragment. Title, message, button text and the cancel flag travel in the fragment
 * arguments, so they survive recreation. The BooleanListener is a plain field, so after recreation
 * it is null and no result is reported. On dismissal the listener receives the confirmed flag,
 * which starts out false.
 */
package jp.obtarel.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.selvevel.iemo.R;

public class MessageDialogFragment extends BaseDialogFragment {

	private static String TITLE_ARG = "arg_dialog_title";
	private static String MESSAGE_ARG = "arg_dialog_message";
	private static String OK_TEXT_ARG = "arg_ok_button_text";
	private static String SHOW_CANCEL_ARG = "arg_show_cancel";

	private static String INFO_DIALOG_TAG = "info_dialog";
	private static String CONFIRM_DIALOG_TAG = "confirm_dialog";

	/**
	 * Info variant: no Cancel button and no listener, so dismissing it reports nothing.
	 */
	public static MessageDialogFragment show(final android.support.v7.app.ActionBarActivity context, final String title, final String message, final String okTxt) {
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message, okTxt, false);
		dialog.show(context.getSupportFragmentManager(), INFO_DIALOG_TAG);
		return dialog;
	}

	/**
	 * Uses the fragment's child fragment manager, so the dialog is tied to that fragment's
	 * lifecycle.
	 */
	public static MessageDialogFragment show(final Fragment context, final String title, final String message, final String okTxt) {
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message, okTxt, false);
		dialog.show(context.getChildFragmentManager(), INFO_DIALOG_TAG);
		return dialog;
	}

	/**
	 * Confirm variant: newInstance with three arguments turns the Cancel button on, and the
	 * listener receives the outcome.
	 */
	public static MessageDialogFragment showConfirm(final android.support.v7.app.ActionBarActivity context, final String title, final String message, final String okTxt, final BooleanListener listener) {
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message, okTxt);
		dialog.setListener(listener);
		dialog.show(context.getSupportFragmentManager(), CONFIRM_DIALOG_TAG);
		return dialog;
	}

	public static MessageDialogFragment showConfirm(final Fragment context, final String title, final String message, final String okTxt, final BooleanListener listener) {
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message, okTxt);
		dialog.setListener(listener);
		dialog.show(context.getChildFragmentManager(), CONFIRM_DIALOG_TAG);
		return dialog;
	}

	/**
	 * Defaults showCancel to true.
	 */
	public static MessageDialogFragment newInstance(final String title, final String message, final String okTxt) {
		return newInstance(title, message, okTxt, true);
	}

	public static MessageDialogFragment newInstance(final String title, final String message, final String okTxt, final boolean showCancel) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE_ARG, title);
		args.putString(MESSAGE_ARG, message);
		args.putString(OK_TEXT_ARG, okTxt);
		args.putBoolean(SHOW_CANCEL_ARG, showCancel);
		fragment.setArguments(args);
		return fragment;
	}

	private String title;
	private String message;
	private String okText;
	private boolean showCancel;

	private BooleanListener listener;

	public void setListener(final BooleanListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		title = args.getString(TITLE_ARG);
		message = args.getString(MESSAGE_ARG);
		okText = args.getString(OK_TEXT_ARG);
		showCancel = args.getBoolean(SHOW_CANCEL_ARG);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title)
			   .setMessage(message)
			   .setPositiveButton(okText, new TrackingClickListener(this));
		// A null listener means Cancel only dismisses the dialog, leaving confirmed false.
		if (showCancel) builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, including back presses and Cancel, so the listener gets false
		// unless confirmed was set.
		if (listener != null) listener.onToggled(confirmed);
	}

	/**
	 * Package-private, so code in this package can set it. It defaults to false.
	 */
	boolean confirmed;

}
