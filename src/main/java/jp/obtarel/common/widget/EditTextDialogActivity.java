/*
 * Gives subclasses a text-entry dialog built around a single EditText inflated once. showDialog
 * records the id, resets the remembered button to negative, reattaches the shared view to a new
 * AlertDialog and shows it with the keyboard up. onClick remembers the pressed button, and
 * onDismiss, which runs however the dialog closes, reports the id and whether OK was chosen to
 * onDialogResult. The typed text stays in the shared EditText until the next showDialog, so it is
 * read through getInputText.
 */
package jp.obtarel.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import jp.selvevel.iemo.R;

/**
 * Activity base that shows one reusable text-entry dialog at a time and reports whether OK was
 * pressed.
 */
public abstract class EditTextDialogActivity extends BaseActivity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	private View editContainer;
	private EditText editText;

	private Dialog dialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once and reused by every showDialog call.
		editContainer = LayoutInflater.from(this).inflate(R.layout.edittext_dialog, null);
		editText = (EditText) editContainer.findViewById(R.id.edit_text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismiss a dialog that is still showing so its window does not outlive the activity.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}

	/**
	 * Id of the dialog most recently shown, passed back when it is dismissed.
	 */
	private int dialogId;
	/**
	 * Last button pressed; only the positive button counts as confirmed.
	 */
	private int which;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Only recorded here. The result is reported from onDismiss, which follows the click on an
		// AlertDialog button.
		this.which = which;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// Cleared before the callback, so onDialogResult may open another dialog right away.
		this.dialog = null;
		onDialogResult(dialogId, which == Dialog.BUTTON_POSITIVE);
	}

	protected void showDialog(final int id, final String title, final CharSequence value) {
		// Defaults to plain single-line text input.
		showDialog(id, title, value, InputType.TYPE_CLASS_TEXT);
	}

	protected void showDialog(final int id, final String title, final CharSequence value, final int inputType) {
		// Ignored while a dialog is already showing. The earlier id and text stay in place.
		if (dialog != null && dialog.isShowing()) return;
		dialogId = id;
		// Dismissal without a button, such as back, then counts as not confirmed.
		which = DialogInterface.BUTTON_NEGATIVE;
		ViewGroup parent = (ViewGroup) editContainer.getParent();
		// A view can have only one parent, so it is detached from the previous dialog before being
		// reused.
		if (parent != null) parent.removeView(editContainer);
		editText.setText(value);
		editText.setInputType(inputType);
		// Places the cursor after the existing text.
		editText.setSelection(editText.getText().length());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
			   .setPositiveButton(R.string.ok, this)
			   .setNegativeButton(R.string.cancel, this)
			   .setView(editContainer);
		dialog = builder.create();
		// Asks for the soft keyboard to be shown whenever the dialog window takes focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * Called once for each dialog, when it is dismissed. getInputText still holds the entered text
	 * at that point.
	 */
	protected abstract void onDialogResult(final int id, final boolean confirmed);

	protected CharSequence getInputText() {
		// Returns an empty string before onCreate has run.
		return editText != null ? editText.getText() : "";
	}

}
