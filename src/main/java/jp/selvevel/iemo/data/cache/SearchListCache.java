package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class SearchListCache extends ArticleListLoader {

    public SearchListCache(String profileId) {
        super(String.format(ApiUrls.ACCOUNT_FAVORITES, profileId), true, false);
    }
}
