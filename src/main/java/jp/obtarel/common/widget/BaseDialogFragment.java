/*
 * Dialog fragment base whose dismissSafely dismisses only a non-null fragment whose dialog exists
 * and is showing.
 */
package jp.obtarel.common.widget;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

	public static void dismissSafely(BaseDialogFragment dialog) {
		if (dialog != null && dialog.isDialogShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isDialogShowing() {
		return getDialog() != null && getDialog().isShowing();
	}
}
