/*
 * Hosts either the login form or the sign-up form in the content area and switches between them.
 * The launch methods set the intent action, which onCreate maps to the starting mode. After
 * recreation the mode comes from saved state, and the fragment the fragment manager already holds
 * is reused. toggleMode flips the mode and swaps the fragment, and an analytics page event is sent
 * each time a form is shown.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.auth.AccountSession;

public class LoginActivity extends BaseActivity {

    // Fragment for login
    private LoginFragment loginFragment;

    // Fragment for sign up
    private SignUpFragment signUpFragment;

    // True if login form is shown. False if sign up form is shown.
    private boolean showingLogin = true;

    public static void launchLogin(Activity activity) {
        Intent intent = new Intent(IemoApp.getInstance(), LoginActivity.class);
        intent.setAction("jp.selvevel.action.LOGIN");
        activity.startActivity(intent);
    }

    public static void launchLoginFromFragment(Fragment fragment) {
        Intent intent = new Intent(IemoApp.getInstance(), LoginActivity.class);
        intent.setAction("jp.selvevel.action.LOGIN");
        fragment.startActivity(intent);
    }

    public static void launchSignUp(Activity activity) {
        Intent intent = new Intent(IemoApp.getInstance(), LoginActivity.class);
        intent.setAction("jp.selvevel.action.SIGN_UP");
        activity.startActivity(intent);
    }

    public static void launchSignUpFromFragment(Fragment fragment) {
        Intent intent = new Intent(IemoApp.getInstance(), LoginActivity.class);
        intent.setAction("jp.selvevel.action.SIGN_UP");
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-in user never sees the form; the activity closes at once.
        if (AccountSession.isLoggedIn()) {
            finishLogin();
        } else {
            String action = getIntent().getAction();
            // Any action other than LOGIN, including a null one, starts in sign-up mode.
            showingLogin = org.apache.commons.lang3.StringUtils.equals(action, "jp.selvevel.action.LOGIN");
            showFragment(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in showFragment so a recreated activity keeps the form it was showing.
        outState.putBoolean("is_showing_login", showingLogin);
    }

    final void finishLogin() {
        finish();
    }

    final void toggleMode() {
        showingLogin = !showingLogin;
        // Passing null skips the saved-state lookup, so the flipped value is not overwritten.
        showFragment(null);
    }

    private void showFragment(Bundle savedInstanceState) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (savedInstanceState != null) {
            // Saved state overrides the mode derived from the action; if the key is missing, the
            // default true shows login.
            showingLogin = savedInstanceState.getBoolean("is_showing_login", true);
            if (showingLogin) {
                // The fragment manager has already restored the fragment in android.R.id.content;
                // holding it here lets the replace below reuse it instead of adding a second copy.
                loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            } else {
                signUpFragment = (SignUpFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            }
        }

        if (showingLogin) {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
            }
            transaction.replace(android.R.id.content, loginFragment);
            setTitle(R.string.login);
            // Page events fire on every showFragment call, so a rotation or a toggle sends another
            // one.
            AnalyticsLogger.sendLoginPageEvent();
        } else {
            if (signUpFragment == null) {
                signUpFragment = new SignUpFragment();
            }
            // Called every time the sign-up fragment is shown, whether it is new or reused.
            signUpFragment.setSignUpMode();
            transaction.replace(android.R.id.content, signUpFragment);
            setTitle(R.string.sign_up);
            AnalyticsLogger.sendRegisterPageEvent();
        }

        transaction.commit();
    }
}
