package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.R;

/**
 * Asks for the mail address to which the account confirmation mail is sent again.
 */
public class ResendMailActivity extends BaseActivity {

    EditText mailAddressField;
    View resendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.resend_mail);

        setContentView(R.layout.resend_mail);

        mailAddressField = (EditText) findViewById(R.id.mail_address);
        resendButton = findViewById(R.id.resend_mail);
        resendButton.setOnClickListener(new ResendMailSendClickListener(this));
    }
}
