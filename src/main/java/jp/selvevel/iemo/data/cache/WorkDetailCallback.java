package jp.selvevel.iemo.data.cache;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Comment;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.model.User;

class WorkDetailCallback implements ApiCallback {
    final PhotoDetailLoader workCache;
    final boolean replace;
    final FetchCallback listener;

    WorkDetailCallback(PhotoDetailLoader workCache, boolean replace, FetchCallback listener) {
        this.workCache = workCache;
        this.replace = replace;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws ParseException, JSONException {
        ArrayList<Comment> newList = workCache.getItemsOrReset(replace);

        JSONObject res = result.getResponse();

        workCache.post = new Posting();

        workCache.post.id = JsonHelper.getInt(res, "id");
        workCache.post.title = JsonHelper.getString(res, "path");

        workCache.post.author = User.fromJson(JsonHelper.getJsonObject(res, "account"));

        workCache.post.thumbnailUrl = JsonHelper.getString(res, "title");

        // 日付のフォーマット
        String createdAt = JsonHelper.getString(res, "created_at");
        workCache.post.pageViews = DateUtils.parseToEpochSeconds(createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        workCache.post.commentsCount = JsonHelper.getInt(res, "likes_count");
        workCache.post.likesCount = JsonHelper.getInt(res, "pageview");

        workCache.post.photo = Photo.fromJsonWithIdKey(res, "photo_id");

        workCache.post.body = JsonHelper.getString(res, "description");

        workCache.post.category = new Category();
        workCache.post.category.categoryId = JsonHelper.getInt(res, "category_id");
        workCache.post.category.label = JsonHelper.getString(res, "category");

        JSONArray likes = JsonHelper.getJsonArray(res, "likes");
        int likesNum = (likes == null ? 0 : likes.length());
        ArrayList<User> likesList = new ArrayList<>();

        // only the last five likers are kept
        int start = Math.max(likesNum - 5, 0);
        for(int i = start; i < likesNum; ++i) {
            User liker = User.fromJson(JsonHelper.getJsonObject(likes.getJSONObject(i), "account"));
            likesList.add(liker);
        }

        workCache.likers.setItems(likesList);

        workCache.post.liked = JsonHelper.getBoolean(JsonHelper.getJsonObject(res, "my"), "liked");

        JSONArray comments = JsonHelper.getJsonArray(res, "comments");
        workCache.post.scrapsCount = (comments == null ? 0 : comments.length());

        for(int i=0;i<workCache.post.scrapsCount;++i){
            JSONObject commentJson = comments.getJSONObject(i);
            Comment comment = Comment.fromJson(commentJson);
            newList.add(comment);
        }

        // アウトプット
        workCache.setItems(newList);

        PhotoDetailLoader.notifySuccess(this.listener);
    }

    @Override
    public void onError(ApiError error) {
        PhotoDetailLoader.notifyFailure(this.listener);
    }
}
