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
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.ArticleBlock;
import jp.selvevel.iemo.model.BlockType;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;
import jp.selvevel.iemo.model.ContentDetail;
import jp.selvevel.iemo.model.Logo;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.model.User;

class PageDetailCallback implements ApiCallback {
    final PageDetailCache cache;
    final boolean replace;
    final FetchCallback listener;

    PageDetailCallback(PageDetailCache cache, boolean replace, FetchCallback listener) {
        this.cache = cache;
        this.replace = replace;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResult result) throws ParseException, JSONException {
        ArrayList<ArticleBlock> newItems = cache.getItemsOrReset(replace);

        JSONObject root = result.getResponse();
        ContentDetail page = new ContentDetail();

        page.id = JsonHelper.getInt(root, "id");
        page.url = JsonHelper.getString(root, "path");
        page.imageUrl = JsonHelper.getString(JsonHelper.getJsonObject(root, "cover"), "url");

        page.title = JsonHelper.getString(root, "title");

        String publishedAt = JsonHelper.getString(root, "published_at");
        page.timestamp = DateUtils.parseToEpochSeconds(publishedAt, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        page.pvCount = JsonHelper.getInt(root, "pageview");
        page.scrapCount = JsonHelper.getInt(root, "favorites");
        page.user = User.fromJson(JsonHelper.getJsonObject(root, "account"));

        page.abstractText = JsonHelper.getString(root, "preface");
        page.tipsText = JsonHelper.getString(root, "postface");

        page.scrapped = JsonHelper.getBoolean(JsonHelper.getJsonObject(root, "my"), "scrapped");


        JSONArray items = JsonHelper.getJsonArray(root, "items");
        for (int i=0; i<items.length(); ++i) {
            JSONObject item = items.getJSONObject(i);

            ArticleBlock block = new ArticleBlock();
            JSONObject model = JsonHelper.getJsonObject(item, "model");
            block.blockType = BlockType.fromJson(item);
            block.url = JsonHelper.getString(item, "source");
            switch (block.blockType) {
                case TEXT:
                    block.caption = JsonHelper.getString(model, "text");
                    break;

                case CAPTION:
                    block.text = JsonHelper.getString(model, "text");
                    break;

                case IMAGE:
                    block.photo = Photo.fromJson(JsonHelper.getJsonObject(model, "photo"));
                    block.logo = JsonHelper.getJsonObject(model, "logo") != null ? Logo.fromJson(item) : null;

                    block.highlighted = block.logo != null;
                    block.caption = JsonHelper.getString(model, "text");
                    block.text = JsonHelper.getString(model, "title");
                    break;

                case BUTTON:
                    block.caption = JsonHelper.getString(model, "text");
                    block.mediaUrl = JsonHelper.getString(model, "link_url");
                    break;

                case YOUTUBE:
                    block.text = JsonHelper.getString(model, "title");
                    block.caption = JsonHelper.getString(model, "text");
                    block.linkText = JsonHelper.getString(model, "video_id");
                    break;

                case TWEET:
                    block.youtubeUrl = JsonHelper.getString(model, "profile_image_url");
                    block.tweetId = JsonHelper.getString(model, "user_screen_name");
                    block.buttonUrl = JsonHelper.getString(model, "user_name");
                    block.caption = JsonHelper.getString(model, "text");
                    block.movieUrl = JsonHelper.getString(model, "tweet_id");
                    break;

                case INVALID:
                    block = null;
                    break;
            }

            if (block != null) {
                newItems.add(block);
            }
        }


        ArrayList<Category2> tags = new ArrayList<>();
        JSONArray tagArray = JsonHelper.getJsonArray(root, "tags");
        for (int i=0; i<tagArray.length(); ++i) {
            JSONObject tagObject = tagArray.getJSONObject(i);
            tags.add(Category2.fromJson(tagObject));
        }
        page.tags = tags;


        page.category = Category.fromJson(JsonHelper.getJsonObject(root, "category"));

        cache.page = page;


        ArrayList<Article> relatedItems = new ArrayList<>();
        JSONArray related = JsonHelper.getJsonArray(root, "related", new JSONArray());
        for (int i=0; i<related.length(); ++i) {
            JSONObject article = related.getJSONObject(i);
            Article item = Article.fromJson(article);
            relatedItems.add(item);
        }
        cache.related.setItems(relatedItems);


        ArrayList<Article> nativeAds = new ArrayList<>();
        JSONArray native_ads = JsonHelper.getJsonArray(root, "native_ads", new JSONArray());
        for (int i=0; i<native_ads.length(); ++i) {
            JSONObject article = native_ads.getJSONObject(i);
            Article item = Article.fromJson(article);
            nativeAds.add(item);
        }
        cache.nativeAds.setItems(nativeAds);


        cache.setItems(newItems);

        PageDetailCache.notifySuccess(listener);
    }

    @Override
    public void onError(ApiError error) {
        PageDetailCache.notifyFailure(listener);
    }
}
