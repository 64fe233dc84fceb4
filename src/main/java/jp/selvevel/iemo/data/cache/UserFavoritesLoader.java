/*
 * Loads the favorited articles of one account through ArticleListLoader, with the user name
 * formatted into the endpoint.
 */
package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class UserFavoritesLoader extends ArticleListLoader {

    public UserFavoritesLoader(String userName) {
        super(String.format(ApiUrls.ACCOUNT_FAVORITES, userName), true, false);
    }
}
