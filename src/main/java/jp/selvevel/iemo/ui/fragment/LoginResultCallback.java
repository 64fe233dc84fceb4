package jp.selvevel.iemo.ui.fragment;

/**
 * Receives the outcome of BaseFragment.requireLogin, either at once or on the next resume.
 */
public interface LoginResultCallback {
    /**
     * 로그인 처리가 끝났을 때 호출된다. 로그인되었으면 loggedIn = true 가 된다.
     */
    void onResult(boolean loggedIn);
}
