package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.R;

/**
 * Asks for the mail address to which the password reset mail is sent.
 */
public class ResetPasswordActivity extends BaseActivity {

    EditText mailAddressField;
    View resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.reset_password);

        setContentView(R.layout.reset_password);

        mailAddressField = (EditText) findViewById(R.id.mail_address);
        resetButton = findViewById(R.id.reset_password);
        resetButton.setOnClickListener(new ResetPasswordSendClickListener(this));
    }
}
