/*
 * Reports whether a sign-up or login request succeeded; invoked through AuthRequests.notifyResult.
 */
package jp.selvevel.iemo.auth;

public interface AuthCallback {

    void onResult(boolean success);

}
