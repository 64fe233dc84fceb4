package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class SearchPhotoLoader extends CategoryPhotoLoader {
    public SearchPhotoLoader(String username) {
        super(String.format(ApiUrls.ACCOUNT_POSTINGS, username), true, false);
    }
}
