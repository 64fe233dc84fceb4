/*
 * Builds and sends every backend call the app makes, with one static method per call. Each method
 * wraps the caller's ApiCallback in an ApiResponseHandler and picks a path from ApiUrls. It then
 * builds a JsonApiRequest, or a MultipartApiRequest for image uploads, passes it through
 * applyHeaders to attach the shared HeaderInjector hook, and calls send. JSON POST and PUT calls
 * that carry fields put them in a JSONObject body via setParams. DELETE calls instead encode their
 * fields into the URL query with ApiUrls.buildUrlWithQuery and set no body. Nothing is returned:
 * results reach the caller only through the callback, and the two device methods use their own
 * logging callbacks.
 */
package jp.selvevel.iemo.api;

import com.android.volley.Request;

import java.io.File;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiRequestHook;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.api.MultipartApiRequest;
import jp.obtarel.common.util.JsonHelper;

import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class ApiRequests {
    /**
     * One hook instance serves every request. HeaderInjector has no fields and reads login state
     * and the device uuid each time its applyHeaders runs, so sharing it carries no state between
     * requests.
     */
    private static final ApiRequestHook HEADER_PROVIDER = new HeaderInjector();

    /**
     * Returns whatever setHook returns, which lets callers keep chaining setParams,
     * setReturnsPlainText and send. Every method below routes its request through here before
     * sending.
     */
    public static ApiRequest applyHeaders(ApiRequest request) {
        return request.setHook(HEADER_PROVIDER);
    }

    public static void getPhoto(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        // PHOTO is a %d template, so id 42 gives "/photos/42". That formatted path is passed both
        // as the request's path argument and, prefixed with the server, as its URL.
        final String path = String.format(ApiUrls.PHOTO, id);
        applyHeaders(new JsonApiRequest(Request.Method.GET, path,
                ApiUrls.buildUrl(path), handler)).send();
    }

    public static void likePosting(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.LIKE_POSTING, ApiUrls.buildUrl(
                ApiUrls.LIKE_POSTING), handler);
        final JSONObject params = new JSONObject();
        // The posting id goes in the JSON body under "id". unlikePosting instead targets the
        // generic /likes path with model_id and model_type.
        JsonHelper.putValue(params, "id", id);
        applyHeaders(request).setParams(params).send();
    }

    public static void unlikePosting(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        // This DELETE sends no body, so model_id and model_type become the query string.
        // model_type "Posting" is the only thing separating this call from unlikeComment, which
        // hits the same path with "Comment".
        JsonHelper.putValue(params, "model_id", id);
        JsonHelper.putValue(params, "model_type", "Posting");
        applyHeaders(new JsonApiRequest(Request.Method.DELETE, ApiUrls.LIKES,
                ApiUrls.buildUrlWithQuery(ApiUrls.LIKES, params), handler)).send();
    }

    public static void addToFavorites(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.FAVORITES, ApiUrls.buildUrl(
                ApiUrls.FAVORITES), handler);
        final JSONObject params = new JSONObject();
        // FAVORITES and ARTICLE_FAVORITES are both "/favorites". Adding POSTs article_id in the
        // body, while removing sends the same key in the query of a DELETE.
        JsonHelper.putValue(params, "article_id", id);
        applyHeaders(request).setParams(params).send();
    }

    public static void removeFromFavorites(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "article_id", id);
        applyHeaders(new JsonApiRequest(Request.Method.DELETE, ApiUrls.ARTICLE_FAVORITES,
                ApiUrls.buildUrlWithQuery(ApiUrls.ARTICLE_FAVORITES, params), handler)).send();
    }

    public static void likeComment(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.LIKE_COMMENT, ApiUrls.buildUrl(
                ApiUrls.LIKE_COMMENT), handler);
        final JSONObject params = new JSONObject();
        // Liking a comment sends the id as "comment_id" to /likes/comment, whereas likePosting
        // uses the key "id".
        JsonHelper.putValue(params, "comment_id", id);
        applyHeaders(request).setParams(params).send();
    }

    public static void unlikeComment(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "model_id", id);
        JsonHelper.putValue(params, "model_type", "Comment");
        applyHeaders(new JsonApiRequest(Request.Method.DELETE, ApiUrls.LIKES,
                ApiUrls.buildUrlWithQuery(ApiUrls.LIKES, params), handler)).send();
    }

    /**
     * Multipart POST. The image and description are always added. The title is added only when
     * StringUtils.isNotEmpty accepts it.
     */
    public static void uploadPosting(File imageFile,
                                     String title,
                                     String description,
                                     int categoryId,
                                     final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final MultipartApiRequest multipartRequest = new MultipartApiRequest(
                Request.Method.POST, ApiUrls.POSTING_UPLOAD,
                ApiUrls.buildUrl(ApiUrls.POSTING_UPLOAD), "post_report", handler);
        // addFilePart returns a builder that accepts addTextPart, so image and description are
        // chained. The optional parts below are added to the same request before headers are
        // attached and it is sent.
        multipartRequest.addFilePart("image", imageFile)
                .addTextPart("description", description);
        if (StringUtils.isNotEmpty(title))
            multipartRequest.addTextPart("title", title);
        // -1 means no category, so category_id is then omitted. Any other value, including 0, is
        // sent as decimal text; for example, 12 becomes "12".
        if (categoryId != -1)
            multipartRequest.addTextPart("category_id", Integer.toString(categoryId));
        applyHeaders(multipartRequest).send();
    }

    public static void updatePosting(int postingId,
                                     String title,
                                     String description,
                                     int categoryId,
                                     final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.PUT,
                ApiUrls.POSTING_UPDATE,
                ApiUrls.buildUrl(ApiUrls.POSTING_UPDATE),
                handler);
        final JSONObject params = new JSONObject();
        // Unlike uploadPosting, every field is put unconditionally, with no empty-title or -1
        // check, so a categoryId of -1 is sent as -1.
        JsonHelper.putValue(params, "id", postingId);
        JsonHelper.putValue(params, "title", title);
        JsonHelper.putValue(params, "description", description);
        JsonHelper.putValue(params, "category_id", categoryId);
        applyHeaders(request).setParams(params).send();
    }

    public static void deletePosting(int postingId, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        // POSTING_UPDATE and POSTING_DELETE are both "/postings". Only the HTTP method and where
        // the id travels differ; here the id is a query parameter of the DELETE.
        JsonHelper.putValue(params, "id", postingId);
        applyHeaders(new JsonApiRequest(Request.Method.DELETE,
                ApiUrls.POSTING_DELETE,
                ApiUrls.buildUrlWithQuery(ApiUrls.POSTING_DELETE, params),
                handler))
                .send();
    }

    public static void postComment(int postingId, String text, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        // The posting id goes under "id" and the comment text under "body", both in the JSON body
        // of a POST.
        JsonHelper.putValue(params, "id", postingId);
        JsonHelper.putValue(params, "body", text);
        applyHeaders(new JsonApiRequest(Request.Method.POST,
                ApiUrls.POSTING_COMMENT,
                ApiUrls.buildUrl(ApiUrls.POSTING_COMMENT),
                handler))
                .setParams(params).send();
    }

    public static void createScrapbook(String name, String description,
                                       boolean isPrivate, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.SCRAPBOOKS, ApiUrls.buildUrl(ApiUrls.SCRAPBOOKS), handler);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "name", name);
        JsonHelper.putValue(params, "description", description);
        JsonHelper.putValue(params, "is_private", isPrivate);
        applyHeaders(request).setParams(params).send();
    }

    public static void updateScrapbook(int scrapbookId, String name, String description,
                                       boolean isPrivate, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.PUT,
                ApiUrls.SCRAPBOOK_UPDATE, ApiUrls.buildUrl(ApiUrls.SCRAPBOOK_UPDATE), handler);
        final JSONObject params = new JSONObject();
        // SCRAPBOOKS, SCRAPBOOK_UPDATE and SCRAPBOOK_DELETE are all "/scrapbooks". Create POSTs
        // without an id, update PUTs scrapbook_id in the body, and delete puts scrapbook_id in a
        // DELETE query.
        JsonHelper.putValue(params, "scrapbook_id", scrapbookId);
        JsonHelper.putValue(params, "name", name);
        JsonHelper.putValue(params, "description", description);
        JsonHelper.putValue(params, "is_private", isPrivate);
        applyHeaders(request).setParams(params).send();
    }

    public static void deleteScrapbook(int scrapbookId, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "scrapbook_id", scrapbookId);
        applyHeaders(new JsonApiRequest(Request.Method.DELETE,
                ApiUrls.SCRAPBOOK_DELETE,
                ApiUrls.buildUrlWithQuery(ApiUrls.SCRAPBOOK_DELETE, params),
                handler))
                .send();
    }

    public static void addPhotoToScrapbook(int photoId, int scrapbookId,
                                           final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.SCRAPBOOK_PHOTO, ApiUrls.buildUrl(ApiUrls.SCRAPBOOK_PHOTO), handler);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "photo_id", photoId);
        // The scrapbook id travels under the plain key "id" and the photo under "photo_id".
        // Swapping the two arguments would still send a well-formed request with the meanings
        // reversed.
        JsonHelper.putValue(params, "id", scrapbookId);
        applyHeaders(request).setParams(params).send();
    }

    /**
     * The caller builds the whole body: no keys are added or checked here before the object goes
     * to setParams.
     */
    public static void updateAccount(JSONObject params, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        applyHeaders(new JsonApiRequest(Request.Method.PUT, ApiUrls.ACCOUNTS,
                ApiUrls.buildUrl(ApiUrls.ACCOUNTS), handler)).setParams(params).send();
    }

    public static void uploadAvatarImage(File imageFile, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        // The avatar and cover uploads differ only in path and the fourth constructor argument.
        // Each sends a single "image" file part with a PUT and no text parts.
        final MultipartApiRequest multipartRequest = new MultipartApiRequest(
                Request.Method.PUT, ApiUrls.AVATAR_IMAGE,
                ApiUrls.buildUrl(ApiUrls.AVATAR_IMAGE), "upload_avatar_image", handler);
        multipartRequest.addFilePart("image", imageFile);
        applyHeaders(multipartRequest).send();
    }

    public static void uploadCoverImage(File imageFile, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final MultipartApiRequest multipartRequest = new MultipartApiRequest(
                Request.Method.PUT, ApiUrls.COVER_IMAGE,
                ApiUrls.buildUrl(ApiUrls.COVER_IMAGE), "upload_cover_image", handler);
        multipartRequest.addFilePart("image", imageFile);
        applyHeaders(multipartRequest).send();
    }

    public static void sendThanks(int likeId, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.POST,
                ApiUrls.THANKS, ApiUrls.buildUrl(ApiUrls.THANKS), handler);
        final JSONObject params = new JSONObject();
        // likeId is sent as "like_id" in a POST body. fetchThanks reaches /thanks/all with no
        // params at all.
        JsonHelper.putValue(params, "like_id", likeId);
        applyHeaders(request).setParams(params).send();
    }

    public static void deleteAccount(final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        // An empty JSONObject makes buildUrlWithQuery skip the "?", so the URL is just the server
        // followed by "/accounts". No account id is sent in the URL or in a body.
        final JSONObject params = new JSONObject();
        applyHeaders(new JsonApiRequest(Request.Method.DELETE,
                ApiUrls.ACCOUNT_DELETE,
                ApiUrls.buildUrlWithQuery(ApiUrls.ACCOUNT_DELETE, params), handler)).send();
    }

    public static void registerDevice(final String token) {
        // There is no caller callback. RegisterCallback only logs the outcome, so a failed
        // registration is reported nowhere else.
        final ApiResponseHandler handler = new ApiResponseHandler(new RegisterCallback(token));
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "device_token", token);
        JsonHelper.putValue(params, "device_type", "android");
        applyHeaders(new JsonApiRequest(Request.Method.POST,
                ApiUrls.PUSH_DEVICE,
                ApiUrls.buildUrl(ApiUrls.PUSH_DEVICE), handler))
                .setParams(params).send();
    }

    public static void unregisterDevice(final String token) {
        final ApiResponseHandler handler = new ApiResponseHandler(new UnregisterCallback(token));
        final JSONObject params = new JSONObject();
        // These are the same two fields as registerDevice, but sent as the query of a DELETE
        // instead of a POST body, with UnregisterCallback logging the outcome.
        JsonHelper.putValue(params, "device_token", token);
        JsonHelper.putValue(params, "device_type", "android");
        applyHeaders(new JsonApiRequest(Request.Method.DELETE,
                ApiUrls.PUSH_DEVICE,
                ApiUrls.buildUrlWithQuery(ApiUrls.PUSH_DEVICE, params), handler)).send();
    }

    public static void requestConfirmationEmail(final String email, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "email", email);
        // This call, requestPasswordReset and markActivityRead are the only ones that call
        // setReturnsPlainText(true). All other requests leave it at the request's default.
        applyHeaders(new JsonApiRequest(Request.Method.POST,
                ApiUrls.RESEND_CONFIRMATION,
                ApiUrls.buildUrl(ApiUrls.RESEND_CONFIRMATION), handler))
                .setParams(params)
                .setReturnsPlainText(true)
                .send();
    }

    public static void requestPasswordReset(final String email, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "email", email);
        applyHeaders(new JsonApiRequest(Request.Method.POST,
                ApiUrls.RESET_PASSWORD,
                ApiUrls.buildUrl(ApiUrls.RESET_PASSWORD), handler))
                .setParams(params)
                .setReturnsPlainText(true)
                .send();
    }

    public static void fetchThanks(final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        // A POST with no body fields, not a GET, is used here.
        applyHeaders(new JsonApiRequest(Request.Method.POST, ApiUrls.THANKS_ALL,
                ApiUrls.buildUrl(ApiUrls.THANKS_ALL), handler)).send();
    }

    public static void changePassword(String current, String password,
                                      final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.PUT,
                ApiUrls.CHANGE_PASSWORD,
                ApiUrls.buildUrl(ApiUrls.CHANGE_PASSWORD),
                handler);
        final JSONObject params = new JSONObject();
        // The current password goes under "current_password" and the new one under "password",
        // both in a PUT body.
        JsonHelper.putValue(params, "current_password", current);
        JsonHelper.putValue(params, "password", password);
        applyHeaders(request).setParams(params).send();
    }

    public static void trackPlatform(final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        // Only the headers from the hook accompany this GET; it has no query and no body.
        applyHeaders(new JsonApiRequest(Request.Method.GET,
                ApiUrls.PLATFORM_TRACKING,
                ApiUrls.buildUrl(ApiUrls.PLATFORM_TRACKING),
                handler))
                .send();
    }

    public static void markActivityRead(int id, final ApiCallback callback) {
        final ApiResponseHandler handler = new ApiResponseHandler(callback);
        final JsonApiRequest request = new JsonApiRequest(Request.Method.PUT,
                ApiUrls.ACTIVITY_READ,
                ApiUrls.buildUrl(ApiUrls.ACTIVITY_READ),
                handler);
        final JSONObject params = new JSONObject();
        JsonHelper.putValue(params, "id", id);
        // has_read is always true, so this method can mark an activity read but never unread.
        JsonHelper.putValue(params, "has_read", true);
        applyHeaders(request)
                .setParams(params)
                .setReturnsPlainText(true)
                .send();
    }
}
