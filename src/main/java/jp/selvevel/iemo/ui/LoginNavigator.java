/*
 * Dialog fragment that asks the user to sign up or log in. open stores a message and a false
 * fromActivity flag in the arguments and shows the dialog under a fixed tag. onCreate reads both
 * back, and onCreateDialog builds a list dialog whose taps go to LoginDialogClickListener, which
 * is handed this dialog. Because the state travels through arguments, open must be used rather
 * than bare construction.
 */
package jp.selvevel.iemo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.obtarel.common.widget.BaseDialogFragment;
import jp.selvevel.iemo.R;

/**
 * Login prompt with two choices, sign up (index 0) and log in (index 1), titled with the reason
 * the caller gives. Its text lives in arguments, so it survives being recreated.
 */
public class LoginNavigator extends BaseDialogFragment {

    /**
     * Argument keys. open writes them and onCreate reads them, so both sides must use the same
     * keys.
     */
    private static String MESSAGE_ARG = "arg_dialog_message";
    private static String FROM_ACTIVITY_ARG = "arg_from_activity";

    /**
     * Tag under which the dialog is added to the child fragment manager.
     */
    private static String LOGIN_DIALOG_TAG = "login_dialog";

    /**
     * Shown on the parent's child fragment manager, so the login screen is started from the
     * parent, which then receives onResume when it closes.
     */
    public static void open(final Fragment parent, final String message) {
        LoginNavigator dialog = new LoginNavigator();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, message);
        // open always stores false, so a dialog shown through it starts the login screen from the
        // parent fragment.
        args.putBoolean(FROM_ACTIVITY_ARG, false);
        dialog.setArguments(args);
        dialog.show(parent.getChildFragmentManager(), LOGIN_DIALOG_TAG);
    }

    private String message;

    /**
     * True when the login screen is to be started from the hosting activity instead of the
     * parent fragment.
     */
    boolean fromActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the arguments set by open; without them getArguments returns null and this line
        // throws.
        message = args.getString(MESSAGE_ARG);
        // Package-visible, so LoginDialogClickListener can read it from the dialog it is given.
        fromActivity = args.getBoolean(FROM_ACTIVITY_ARG);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The order of the items is the one LoginDialogClickListener expects.
        String[] items = { getString(R.string.sign_up), getString(R.string.login) };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is the caller's message, so the same dialog serves every feature that needs a
        // login.
        builder.setTitle(message)
               .setItems(items, new LoginDialogClickListener(this));
        return builder.create();
    }
}
