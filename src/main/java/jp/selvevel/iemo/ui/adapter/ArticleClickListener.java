package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.User;

/**
 * Callback for an article click; it receives a User, not an Article.
 */
public interface ArticleClickListener {
    void onArticleClick(User user);
}
