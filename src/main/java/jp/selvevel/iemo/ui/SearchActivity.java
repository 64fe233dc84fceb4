package jp.selvevel.iemo.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import org.apache.commons.lang3.StringUtils;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.analytics.SearchSource;
import jp.selvevel.iemo.data.cache.SearchCategoryCache;
import jp.selvevel.iemo.ui.fragment.SearchResultFragment;

/**
 * Until a word is searched, lists the words searched before, the article categories and the tags;
 * a searched word shows its article and picture results in place of that list. A word typed into
 * the search view is submitted by the view itself and comes back here as an ACTION_SEARCH intent.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Null until the options menu has been created.
     */
    SearchView searchView;
    /**
     * The word whose results are shown, or are about to be.
     */
    String query;

    private ListView listView;
    private SearchSuggestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);

        adapter = new SearchSuggestionAdapter();
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));

        // Categories and tags are fetched at most once a day; SearchDataListener adds them to the
        // list.
        SearchCategoryCache.getInstance().fetchData(new SearchDataListener(this));

        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Opened expanded; closing it while it holds no word leaves the screen.
        searchView.setIconified(false);
        searchView.setQuery(query, false);
        // Set after the query, so restoring it does not count as an entry.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnCloseListener(new SearchCloseListener(this));
        return true;
    }

    SearchSuggestionAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the results for query. prepared is true for a word picked from the list and false for
     * a word typed in.
     */
    void performSearch(boolean prepared) {
        ReadHistoryStore.getInstance().addSearchWord(query);
        AnalyticsLogger.sendSearchEvent(query, prepared ? SearchSource.RECENT : SearchSource.OTHER);

        listView.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SearchResultFragment.newInstance(query))
                .commit();
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    void clearResults() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        listView.setVisibility(View.VISIBLE);
    }

    void onQueryCleared() {
        query = null;
        adapter.selectItem(-1);
    }

    void onQueryEntered() {
        // Once the text differs from the searched word, no item stands for it any more.
        if (!StringUtils.equals(searchView.getQuery(), query)) {
            adapter.selectItem(-1);
        }
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                searchView.setQuery(query, false);
            }
            performSearch(false);
        }
    }
}
