/*
 * Holds one search suggestion row's label and icon views plus the SearchSuggestionAdapter it was
 * built with, which stays fixed.
 */
package jp.selvevel.iemo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * label and icon stay null until assigned by the code that binds the row.
 */
class SearchSuggestionViewHolder {

    final SearchSuggestionAdapter owner;
    TextView label;
    ImageView icon;

    SearchSuggestionViewHolder(SearchSuggestionAdapter owner) {
        this.owner = owner;
    }
}
