package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class CommentListCache extends ArticleListLoader {

    public CommentListCache(String profileId) {
        super(String.format(ApiUrls.ACCOUNT_ARTICLES, profileId), true, false);
    }
}
