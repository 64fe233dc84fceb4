/*
 * Sign-up screen for an email and a password, built on BaseLoginFragment. createView inflates the
 * form and wires the agreement link and the submit listeners, and submit validates the input
 * before AuthRequests.signUp runs with SignUpResultCallback.
 */
package jp.selvevel.iemo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AuthRequests;

public class SignUpFragment extends BaseLoginFragment {
    @Override
    public View createView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.sign_up, null);

        emailField = (EditText) view.findViewById(R.id.email);
        passwordField = (EditText) view.findViewById(R.id.password);
        agreementView = view.findViewById(R.id.agreement);
        signUpButton = view.findViewById(R.id.sign_up);

        passwordField.setOnEditorActionListener(new SignUpEditorActionListener(this));
        agreementView.setOnClickListener(new AgreementClickListener(this));
        signUpButton.setOnClickListener(new SignUpClickListener(this));

        return view;
    }

    final void submit() {
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        final int passwordLength = StringUtils.length(password);

        // Validation stops at the first failure, checking for a blank email, then an empty
        // password, then a length outside 8 to 20 characters; for example, a 21-character password
        // produces only the length error.
        if (StringUtils.isBlank(email)) {
            showError(getString(R.string.toast_email_required));
        } else if (StringUtils.isEmpty(password)) {
            showError(getString(R.string.toast_password_required));
        } else if ((passwordLength < 8) || (passwordLength > 20)) {
            showError(getString(R.string.toast_password_length));
        } else {
            showProgress();
            // The button stays disabled until SignUpResultCallback re-enables it after a failure,
            // so the form cannot be sent twice.
            signUpButton.setEnabled(false);
            AuthRequests.signUp(email, password, new SignUpResultCallback(this));
        }
    }

    private EditText emailField;
    private EditText passwordField;
    private View agreementView;
    /**
     * Package-visible so that SignUpResultCallback can re-enable it.
     */
    View signUpButton;
}
