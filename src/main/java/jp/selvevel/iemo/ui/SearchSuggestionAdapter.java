package jp.selvevel.iemo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.Category2;

/**
 * Suggestion list of the search screen: the words searched before (newest first), then the
 * article categories and the tags, which are added once they have loaded.
 */
class SearchSuggestionAdapter extends BaseAdapter {

    private final ArrayList<SearchSuggestion> items = new ArrayList<SearchSuggestion>();

    SearchSuggestionAdapter() {
        // Words are searched again in place, so only they are marked visible.
        List<String> words = ReadHistoryStore.getInstance().getSearchWords();
        for (int i = words.size() - 1; i >= 0; i--) {
            SearchSuggestion item = new SearchSuggestion(this, words.get(i));
            item.visible = true;
            items.add(item);
        }
    }

    void addCategory(Category category) {
        items.add(new SearchSuggestion(this, category));
    }

    void addTag(Category2 tag) {
        items.add(new SearchSuggestion(this, tag));
    }

    /**
     * Marks the item at position as the one whose results are shown; -1 marks none.
     */
    void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchSuggestion getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SearchSuggestionViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(IemoApp.getInstance()).inflate(R.layout.search_item, parent, false);
            holder = new SearchSuggestionViewHolder(this);
            holder.label = (TextView) view.findViewById(R.id.label);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (SearchSuggestionViewHolder) view.getTag();
        }

        SearchSuggestion item = getItem(position);
        holder.label.setText(item.title);
        // The icon marks the words searched before; categories and tags show their label alone.
        holder.icon.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        view.setSelected(item.selected);
        return view;
    }
}
