/*
 * Holds the API path constants and two helpers that turn a path into a full URL by prefixing
 * AppConfig.getApiServer(). Constants containing %d or %s are String.format templates filled in
 * before use, as ApiRequests.getPhoto does with PHOTO. Several names map to the same path, such as
 * "/postings" or "/scrapbooks", and calls on them are told apart only by HTTP method.
 */
package jp.selvevel.iemo.api;

import org.json.JSONObject;

import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.AppConfig;

public class ApiUrls {
    public static String HOME = "/home";

    public static String ARTICLES = "/articles";
    /**
     * Templates with %d need an integer argument, while %s accepts any value. Passing a String to
     * a %d template makes String.format throw IllegalFormatConversionException.
     */
    public static String ARTICLE = "/articles/%d";

    public static String PHOTOS = "/photos";
    public static String PHOTO = "/photos/%d";

    public static String POSTINGS = "/postings";
    public static String POSTING = "/postings/%d";

    public static String ACTIVITIES = "/activities";

    public static String ACCOUNT = "/accounts/%s";
    public static String ACCOUNT_SCRAPBOOKS = "/accounts/%s/scrapbooks";
    public static String ACCOUNT_FAVORITES = "/accounts/%s/favorites";
    public static String ACCOUNT_ARTICLES = "/accounts/%s/articles";
    public static String ACCOUNT_POSTINGS = "/accounts/%s/postings";

    public static String PHOTO_CATEGORIES = "/photo_categories";
    public static String POSTING_CATEGORIES = "/posting_categories";
    public static String SEARCH_CATEGORIES = "/search_categories";
    public static String METROS = "/metros";
    public static String PLATFORM_TRACKING = "/platform_tracking";

    public static String AUTH = "/accounts/auth";
    public static String AUTH_FB = "/accounts/auth_fb";
    public static String SIGNUP = "/accounts/signup";
    public static String POSTING_UPLOAD = "/postings/upload";

    public static String SEARCH = "/search";
    public static String ACCOUNTS = "/accounts";
    public static String AVATAR_IMAGE = "/accounts/avatar_image";
    public static String COVER_IMAGE = "/accounts/cover_image";
    public static String ACCOUNT_MYSELF = "/accounts/____myself____";
    public static String ACCOUNT_NOTIFICATION_COUNT = "/accounts/%s/notification_count";
    public static String PUSH_DEVICE = "/accounts/device_for_push_notification";

    public static String LIKE_POSTING = "/likes/posting";
    public static String LIKE_COMMENT = "/likes/comment";
    public static String LIKES = "/likes";
    public static String POSTING_COMMENT = "/postings/comment";

    public static String FAVORITES = "/favorites";

    public static String ARTICLE_FAVORITES = "/favorites";

    public static String THANKS = "/thanks";
    public static String THANKS_ALIAS = "/thanks";
    public static String THANKS_ALL = "/thanks/all";

    public static String SCRAPBOOKS = "/scrapbooks";
    public static String SCRAPBOOK_UPDATE = "/scrapbooks";
    public static String SCRAPBOOK_DELETE = "/scrapbooks";
    public static String SCRAPBOOK_PHOTO = "/scrapbooks/photo";
    public static String SCRAPBOOK_PHOTOS = "/scrapbooks/%d/photos";

    public static String RESEND_CONFIRMATION = "/accounts/resend_confirmation";
    public static String RESET_PASSWORD = "/accounts/reset_password";
    public static String CHANGE_PASSWORD = "/accounts/change_password";

    public static String POSTING_UPDATE = "/postings";
    public static String POSTING_DELETE = "/postings";
    public static String ACCOUNT_DELETE = "/accounts";

    public static String ACTIVITY_READ = "/activities";

    /**
     * This is plain concatenation with no separator, so each path constant begins with "/"; a
     * server value ending in "/" would produce a doubled slash.
     */
    public static String buildUrl(String path) {
        return AppConfig.getApiServer() + path;
    }

    /**
     * Null or empty params give the same result as buildUrl. Otherwise "?" and JsonHelper's query
     * encoding of params are appended; for example, deleteAccount's empty object yields no "?" at
     * all.
     */
    public static String buildUrlWithQuery(String path, JSONObject params) {
        String url = AppConfig.getApiServer() + path;

        if (params != null && params.length() > 0)
            url = url + "?" + JsonHelper.toUrlQuery(params);

        return url;
    }
}
