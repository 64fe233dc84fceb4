/*
 * Base for app fragments that adds two shared services: a login gate whose answer can arrive after
 * the login screen returns, and image requests tied to the fragment's views. A deferred login
 * callback is held in pendingCallback and answered on the next resume with the session's login
 * state. Each image request built here is tagged with the fragment, so onDestroyView cancels all
 * loads still running for it.
 */
package jp.selvevel.iemo.ui.fragment;

import android.support.v4.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.ui.LoginNavigator;

public abstract class BaseFragment extends Fragment {
    /**
     * Holds at most one callback; a second requireLogin before the next resume replaces the first.
     */
    private LoginResultCallback pendingCallback;

    @Override
    public void onResume() {
        super.onResume();

        if (pendingCallback != null) {
            // The callback is answered once and then cleared, so later resumes do not repeat it.
            // It gets false if the user came back without logging in.
            pendingCallback.onResult(AccountSession.isLoggedIn());
            pendingCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // cancel image loading tasks in progress
        Picasso.with(IemoApp.getInstance()).cancelTag(this);
    }

    /**
     * 认证검사를 한다. 로그인되지 않았으면 로그인창을 열여서 callback을 호출한다.<br />
     * resume 상태로 간주된다.
     *
     * @param callback 결과를 받을 callback
     */
    public void requireLogin(LoginResultCallback callback, String from) {
        if (AccountSession.isLoggedIn()) {
            // When already logged in, the callback is answered at once, before requireLogin
            // returns.
            callback.onResult(true);
        } else {
            pendingCallback = callback;
            LoginNavigator.open(this, from);
        }
    }

    /**
     * The returned request has not started; the caller must finish it, for example with
     * into(view). fit with centerInside keeps the whole image visible, while the cropped variants
     * fill the view and cut off the overflow.
     */
    protected RequestCreator loadImage(String url) {
        return loadImageWithPlaceholder(url, true);
    }

    protected RequestCreator loadImageWithPlaceholder(String url, boolean withPlaceholder) {
        RequestCreator request = Picasso.with(IemoApp.getInstance()).load(url).fit().centerInside().tag(this);
        if (withPlaceholder) {
            request.placeholder(R.color.alternative_background);
        }
        return request;
    }

    protected RequestCreator loadCroppedImage(String url) {
        return loadCroppedImageWithPlaceholder(url, true);
    }

    protected RequestCreator loadCroppedImageWithPlaceholder(String url, boolean withPlaceholder) {
        RequestCreator request = Picasso.with(IemoApp.getInstance()).load(url).fit().centerCrop().tag(this);
        if (withPlaceholder) {
            request.placeholder(R.color.alternative_background);
        }
        return request;
    }

    protected RequestCreator loadResourceImage(int resId) {
        return Picasso.with(IemoApp.getInstance()).load(resId)
                .placeholder(R.color.alternative_background)
                .fit()
                .centerCrop()
                .tag(this);
    }
}
