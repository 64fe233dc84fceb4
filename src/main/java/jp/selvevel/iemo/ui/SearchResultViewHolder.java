package jp.selvevel.iemo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * label and icon stay null until assigned by the code that binds the row.
 */
class SearchResultViewHolder {

    final SearchItemBuilder owner;
    TextView label;
    ImageView icon;

    SearchResultViewHolder(SearchItemBuilder owner) {
        this.owner = owner;
    }
}
