package jp.selvevel.iemo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * label and icon stay null until assigned by the code that binds the row.
 */
class SearchResultViewHolder {

    final SearchSuggestionAdapter owner;
    TextView label;
    ImageView icon;

    SearchResultViewHolder(SearchSuggestionAdapter owner) {
        this.owner = owner;
    }
}
