/*
 * Handles a choice in the LoginNavigator dialog, where item 0 leads to sign-up and item 1 leads to
 * login. When the dialog was shown from an activity, the launch goes through the hosting activity;
 * otherwise it goes through the parent fragment. Any other item does nothing.
 */
package jp.selvevel.iemo.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final LoginNavigator dialogFragment;

    LoginDialogClickListener(final LoginNavigator fragment) {
        dialogFragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (dialogFragment.fromActivity) {
            final FragmentActivity activity = dialogFragment.getActivity();
            if (activity != null) {
                switch (which) {
                    case 0:
                        LoginActivity.launchSignUp(activity);
                        break;

                    case 1:
                        LoginActivity.launchLogin(activity);
                        break;

                    default:
                        break;
                }
            }
        } else {
            // Launches from a fragment need the parent fragment, and the tap is ignored when there
            // is none.
            final Fragment parent = dialogFragment.getParentFragment();
            if (parent != null) {
                switch (which) {
                    case 0:
                        LoginActivity.launchSignUpFromFragment(parent);
                        break;

                    case 1:
                        LoginActivity.launchLoginFromFragment(parent);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
