/*
 * Static UI helpers: loading user images rounded or square by pro status, opening a URL in another
 * app, and starting and saving the shared caches.
 */
package jp.selvevel.iemo;

import android.content.Intent;
import android.net.Uri;

import com.squareup.picasso.RequestCreator;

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
    public static void loadRoundedImage(User user, RequestCreator request, EnhancedImageView roundedImageView) {
        // Pro users get a square image with a plain colour placeholder, and other users get a
        // rounded view with a round placeholder.
        if (user.isPro) {
            request.placeholder(R.color.alternative_background);
        } else {
            request.placeholder(R.drawable.placeholder_round);
        }
        roundedImageView.setRounded(!user.isPro);
        // The rounding is set before into() starts the load.
        request.into(roundedImageView);
    }

    public static void openUrl(String url) {
        // A null, empty or whitespace-only URL does nothing.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(url)) {
            Intent viewByWebIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK, needed when starting from the application context
            viewByWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Any exception is caught and ignored, for example when no app can open the URL,
                // so this method does not throw.
                IemoApp.getInstance().startActivity(viewByWebIntent);
            } catch (Exception e) {
            }
        }
    }

    public static void loadSharedCaches() {
        // Loads the shared caches at start (each one's expiry decides whether a request goes out);
        // persistSharedCaches writes these same caches at exit.
        PhotoCategoryCache.getInstance().fetchData(null);
        // Each cache's fetch is passed a null callback, so no caller waits on its result.
        PostingCategoryCache.getInstance().fetchData(null);
        SearchCategoryCache.getInstance().fetchData(null);
        PrefectureListLoader.getInstance().fetchData(null);
        // The user data is refreshed after the category and prefecture caches are started.
        AccountSession.refreshUserData();
    }

    public static void persistSharedCaches() {
        // These four caches are written in every case, whether or not a user is logged in.
        PhotoCategoryCache.getInstance().persist();
        PostingCategoryCache.getInstance().persist();
        SearchCategoryCache.getInstance().persist();
        PrefectureListLoader.getInstance().persist();
        // User data and scrapbook are written only with a logged-in session.
        if (AccountSession.isLoggedIn()) {
            MyUserData.getInstance().persist();
            MyScrapBook.getInstance().persist();
        }
    }
}
