/*
 * Loads the article list of one account, with the user name formatted into the endpoint.
 */
package jp.selvevel.iemo.data.cache;

import jp.selvevel.iemo.api.ApiUrls;

public class UserArticlesLoader extends ArticleListLoader {

    public UserArticlesLoader(String userName) {
        super(String.format(ApiUrls.ACCOUNT_ARTICLES, userName), true, false);
    }
}
