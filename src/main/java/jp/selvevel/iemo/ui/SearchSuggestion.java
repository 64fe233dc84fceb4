package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

/**
 * Built three ways: plain title, Category with title from its label, or tag with title from its
 * name. Only the tag form sets isSpecial.
 */
class SearchSuggestion {

    final SearchSuggestionAdapter owner;
    boolean isSpecial;
    boolean visible;
    boolean selected;
    String title;
    Category category;
    Category2 tag;

    SearchSuggestion(SearchSuggestionAdapter owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    SearchSuggestion(SearchSuggestionAdapter owner, Category category) {
        this.owner = owner;
        title = category.label;
        this.category = category;
    }

    SearchSuggestion(SearchSuggestionAdapter owner, Category2 tag) {
        this.owner = owner;
        isSpecial = true;
        title = tag.name;
        this.tag = tag;
    }
}
