package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.widget.MessageDialogFragment;
import jp.obtarel.common.widget.ProgressDialogFragment;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AuthRequests;

/**
 * Shared base for the login and sign-up screens. It handles the Facebook login button, the toggle
 * and resend-mail links, and the progress and error dialogs.
 */
abstract public class BaseLoginFragment extends Fragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every Facebook session state change reaches onSessionStateChanged through
        // statusCallback.
        facebookHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        facebookHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = createView(inflater);

        facebookLoginButton = (LoginButton) layout.findViewById(R.id.facebook_login);
        toggleView = layout.findViewById(R.id.toggle);
        resendMailView = layout.findViewById(R.id.resend_mail);
        // The layout returned by createView must contain these views. They are used directly
        // below.
        AppInfo.require((null != facebookLoginButton) && (null != toggleView),
                "You should include facebook login button, toggle view and resend mail in layout");

        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("user_birthday", "email"));
        toggleView.setOnClickListener(new ToggleLoginClickListener(this));
        resendMailView.setOnClickListener(new ResendMailClickListener(this));

        return layout;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        final Session session = Session.getActiveSession();
        // A session can change state while the fragment is paused, so the current state is
        // replayed on resume. onSessionStateChanged acts only on opened states.
        if ((session != null)
                && (session.isOpened() || session.isClosed())) {
            onSessionStateChanged(session, session.getState(), null);
        }

        facebookHelper.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();

        // Dialogs are dismissed on destroy so none outlives the fragment.
        dismissProgress();
        dismissError();
    }

    protected void setSignUpMode() {
        loginMode = false;
    }

    /**
     * Any earlier dialog is closed first, so at most one progress dialog is shown. The text
     * depends on loginMode: true by default, false after setSignUpMode.
     */
    protected void showProgress() {
        dismissProgress();

        progressDialog = ProgressDialogFragment.show(this, "",
                loginMode ? getString(R.string.is_logging) : getString(R.string.is_signing));
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isDialogShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    protected void showError(final String message) {
        dismissError();
        errorDialog = MessageDialogFragment.show(this, null, message, getString(R.string.ok));
    }

    protected void dismissError() {
        if (null != errorDialog) {
            if (errorDialog.isDialogShowing()) {
                errorDialog.dismiss();
            }
        }
        errorDialog = null;
    }

    final void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
        // The loggingIn guard stops a second Facebook login request when both the callback and
        // onResume report the opened session.
        if (state.isOpened() && !loggingIn) {
            loggingIn = true;
            facebookLoginButton.setEnabled(false);
            showProgress();
            AuthRequests.loginWithFacebook(session, new FacebookLoginCallback(this));
        }
    }

    protected abstract View createView(final LayoutInflater inflater);

    private UiLifecycleHelper facebookHelper;
    private Session.StatusCallback statusCallback = new FacebookSessionCallback(this);
    private ProgressDialogFragment progressDialog;
    private MessageDialogFragment errorDialog;
    private boolean loginMode = true;
    View toggleView;
    private View resendMailView;
    LoginButton facebookLoginButton;
    boolean loggingIn;
}
