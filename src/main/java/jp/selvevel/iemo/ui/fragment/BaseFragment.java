package jp.selvevel.iemo.ui.fragment;

import android.support.v4.app.Fragment;

import com.e.b.ak;
import com.e.b.ba;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.ui.LoginNavigator;

/**
 * Holds at most one pending login callback. A second requireLogin call before the next resume
 * replaces the first callback.
 */
public abstract class BaseFragment extends Fragment {
    private LoginResultCallback pendingCallback;

    @Override
    public void onResume() {
        super.onResume();

        // Delivered on the next resume, after the login screen closes, and then cleared so it
        // fires only once.
        if (pendingCallback != null) {
            pendingCallback.onResult(AccountSession.isLoggedIn());
            pendingCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel image loading tasks in progress
        ak.a(IemoApp.getInstance()).a(this);
    }

    /**
     * 认证검사를 한다. 로그인되지 않았으면 로그인창을 열여서 callback을 호출한다.<br />
     * resume 상태로 간주된다.
     *
     * @param callback 결과를 받을 callback
     */
    public void requireLogin(LoginResultCallback callback, String from) {
        // When already logged in, the callback runs before requireLogin returns.
        if (AccountSession.isLoggedIn()) {
            callback.onResult(true);
        } else {
            pendingCallback = callback;
            LoginNavigator.open(this, from);
        }
    }

    protected ba loadImage(String url) {
        return loadImageWithPlaceholder(url, true);
    }

    /**
     * When withPlaceholder is false, the request skips the extra call with the alternative
     * background colour.
     */
    protected ba loadImageWithPlaceholder(String url, boolean withPlaceholder) {
        ba request = ak.a(IemoApp.getInstance()).a(url).a().d().a(this);
        if (withPlaceholder) {
            request.a(R.color.alternative_background);
        }
        return request;
    }

    protected ba loadCroppedImage(String url) {
        return loadCroppedImageWithPlaceholder(url, true);
    }

    protected ba loadCroppedImageWithPlaceholder(String url, boolean withPlaceholder) {
        ba request = ak.a(IemoApp.getInstance()).a(url).a().c().a(this);
        if (withPlaceholder) {
            request.a(R.color.alternative_background);
        }
        return request;
    }

    protected ba loadResourceImage(int resId) {
        return ak.a(IemoApp.getInstance()).a(resId)
                .a(R.color.alternative_background)
                .a()
                .c()
                .a(this);
    }
}
