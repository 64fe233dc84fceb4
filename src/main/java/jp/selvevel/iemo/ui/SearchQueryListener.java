/*
 * Connects the search box to SearchActivity, reacting only to text changes and leaving submits to
 * the SearchView.
 */
package jp.selvevel.iemo.ui;

import android.support.v7.widget.SearchView;

import org.apache.commons.lang3.StringUtils;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String queryText) {
        // Returning false lets the SearchView carry out its default action for a submit.
        return false;
    }

    /**
     * When StringUtils.isEmpty(queryText) holds, results are cleared before onQueryCleared runs; otherwise
     * onQueryEntered runs. Always returns false.
     */
    @Override
    public boolean onQueryTextChange(String queryText) {
        // StringUtils.isEmpty is true for both null and an empty string, so a null query also
        // clears the results.
        if (StringUtils.isEmpty(queryText)) {
            activity.clearResults();
            activity.onQueryCleared();
        } else {
            activity.onQueryEntered();
        }
        return false;
    }
}
