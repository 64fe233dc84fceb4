/*
 * Callback pair that AccountSession fires at the end of each login and logout.
 */
package jp.selvevel.iemo.auth;

public interface AccountStateListener {

    void onLogin();

    void onLogout();

}
