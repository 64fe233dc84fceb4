package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

/**
 * Built three ways: plain title, Category with title from its label, or tag with title from its
 * name. Only the tag form sets isSpecial.
 */
class SearchResultItem {

    final SearchSuggestionAdapter owner;
    boolean isSpecial;
    boolean visible;
    boolean selected;
    String title;
    Category category;
    Category2 tag;

    SearchResultItem(SearchSuggestionAdapter owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    SearchResultItem(SearchSuggestionAdapter owner, Category category) {
        this.owner = owner;
        title = category.label;
        this.category = category;
    }

    SearchResultItem(SearchSuggestionAdapter owner, Category2 tag) {
        this.owner = owner;
        isSpecial = true;
        title = tag.name;
        this.tag = tag;
    }
}
