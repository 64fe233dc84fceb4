/*
 * Password change form with current, new and confirmation fields, submitted from the action bar's
 * finish item. The new password and its confirmation are checked locally before
 * ApiRequests.changePassword is called, and ChangePasswordCallback handles the outcome.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;

public class ChangePasswordActivity extends BaseActivity {

    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.change_password);

        setContentView(R.layout.change_password);

        currentPasswordField = (EditText) findViewById(R.id.current_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_finish:
                String newPassword = newPasswordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                // Empty fields are checked before the mismatch, so two empty fields show the
                // enter-twice alert, not the differ alert.
                if (org.apache.commons.lang3.StringUtils.isEmpty(newPassword) || org.apache.commons.lang3.StringUtils.isEmpty(confirmPassword)) {
                    showAlertDialog(getString(R.string.toast_password_twice));
                } else if (!org.apache.commons.lang3.StringUtils.equals(newPassword, confirmPassword)) {
                    showAlertDialog(getString(R.string.toast_password_differ));
                } else {
                    String currentPassword = currentPasswordField.getText().toString();
                    // The new password is read from the field again rather than reused from
                    // newPassword.
                    ApiRequests.changePassword(currentPassword,
                            newPasswordField.getText().toString(),
                            new ChangePasswordCallback(this));
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
