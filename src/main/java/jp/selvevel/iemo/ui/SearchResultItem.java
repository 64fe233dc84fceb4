package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

/**
 * Built three ways: plain title, Category with title from its label, or PageInfo with title from
 * its name. Only the PageInfo form sets isSpecial.
 */
class SearchResultItem {

    final SearchItemBuilder owner;
    boolean isSpecial;
    boolean visible;
    boolean selected;
    String title;
    Category user;
    Category2 pageInfo;

    SearchResultItem(SearchItemBuilder owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    SearchResultItem(SearchItemBuilder owner, Category user) {
        this.owner = owner;
        title = user.label;
        this.user = user;
    }

    SearchResultItem(SearchItemBuilder owner, Category2 pageInfo) {
        this.owner = owner;
        isSpecial = true;
        title = pageInfo.name;
        this.pageInfo = pageInfo;
    }
}
