/*
 * Login screen for an ID or email and a password, built on BaseLoginFragment. createView inflates
 * the form and wires its listeners, and submit validates the input before calling
 * AuthRequests.logIn with LoginResultCallback.
 */
package jp.selvevel.iemo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AuthRequests;

public class LoginFragment extends BaseLoginFragment {
    @Override
    public View createView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.login, null);

        idField = (EditText) view.findViewById(R.id.login_id);
        passwordField = (EditText) view.findViewById(R.id.login_password);
        loginButton = view.findViewById(R.id.login);
        resetPasswordButton = view.findViewById(R.id.reset_password);

        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        resetPasswordButton.setOnClickListener(new ResetPasswordClickListener(this));

        return view;
    }

    final void submit() {
        final String id = idField.getText().toString();
        final String password = passwordField.getText().toString();
        final int passwordLength = StringUtils.length(password);

        // Validation stops at the first failure, checking for a blank ID, then an empty password,
        // then the password length; for example, a 7-character password produces only the length
        // error.
        if (StringUtils.isBlank(id)) {
            showError(getString(R.string.toast_id_email_required));
        } else if (StringUtils.isEmpty(password)) {
            showError(getString(R.string.toast_password_required));
        } else if ((passwordLength < 8) || (passwordLength > 20)) {
            // Reached for a password shorter than 8 or longer than 20 characters. A password made
            // only of spaces passes the isEmpty check and is judged by length alone.
            showError(getString(R.string.toast_password_length));
        } else {
            showProgress();
            // The button stays disabled until LoginResultCallback re-enables it after a failure,
            // so the form cannot be sent twice.
            loginButton.setEnabled(false);
            AuthRequests.logIn(id, password, new LoginResultCallback(this));
        }
    }

    private EditText idField;
    private EditText passwordField;
    private View resetPasswordButton;
    /**
     * Package-visible so that LoginResultCallback can re-enable it.
     */
    View loginButton;
}
