/*
 * Loads one account's postings as a photo list, reusing CategoryPhotoLoader with an endpoint
 * formatted from the user name.
 */
package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class UserPostingsLoader extends CategoryPhotoLoader {
    public UserPostingsLoader(String username) {
        super(String.format(ApiUrls.ACCOUNT_POSTINGS, username), true, false);
    }
}
