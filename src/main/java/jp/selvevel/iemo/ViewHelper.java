package jp.selvevel.iemo;

import android.content.Intent;
import android.net.Uri;

import com.e.b.ba;

import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.data.cache.PhotoCategoryCache;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;
import jp.selvevel.iemo.data.cache.PrefectureListLoader;
import jp.selvevel.iemo.data.cache.SearchCategoryCache;
import jp.selvevel.iemo.model.User;

public class ViewHelper {
    public static void loadRoundedImage(User user, ba request, EnhancedImageView roundedImageView) {
        // Pro users get the alternative background and an unrounded view; others get the round
        // placeholder and rounding.
        if (user.isPro) {
            request.a(R.color.alternative_background);
        } else {
            request.a(R.drawable.placeholder_round);
        }
        roundedImageView.setRounded(!user.isPro);
        // Rounding is set on the view before the request targets it.
        request.a(roundedImageView);
    }

    public static void openUrl(String url) {
        if (d.a.a.a.d_2.d(url)) {
            Intent viewByWebIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK, needed when starting from the application context
            viewByWebIntent.addFlags(268435456);
            // Any exception from starting the activity is dropped, so a URL that cannot be opened
            // does nothing.
            try {
                IemoApp.getInstance().startActivity(viewByWebIntent);
            } catch (Exception e) {
            }
        }
    }

    public static void clearCallbacks() {
        // Detaches the fetch callbacks of the shared caches; resumeCallbacks refreshes these same
        // caches.
        PhotoCategoryCache.getInstance().setFetchCallback((FetchCallback) null);
        PostingCategoryCache.getInstance().setFetchCallback((FetchCallback) null);
        SearchCategoryCache.getInstance().setFetchCallback((FetchCallback) null);
        PrefectureListLoader.getListeners().setFetchCallback((FetchCallback) null);
        AccountSession.refreshUserData();
    }

    public static void resumeCallbacks() {
        PhotoCategoryCache.getInstance().refresh();
        PostingCategoryCache.getInstance().refresh();
        SearchCategoryCache.getInstance().refresh();
        PrefectureListLoader.getListeners().refresh();
        // User data and scrapbook are refreshed only with a logged-in session.
        if (AccountSession.isLoggedIn()) {
            MyUserData.getInstance().refresh();
            MyScrapBook.getListeners().refresh();
        }
    }
}
