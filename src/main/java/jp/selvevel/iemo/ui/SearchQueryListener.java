package jp.selvevel.iemo.ui;

import android.support.v7.widget.o;

import d.a.a.a.d_2;

class SearchQueryListener implements o {

    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing and always returns false.
     */
    @Override
    public boolean a(String queryText) {
        return false;
    }

    /**
     * When d_2.a(queryText) holds, results are cleared before onQueryCleared runs; otherwise
     * onQueryEntered runs. Always returns false.
     */
    @Override
    public boolean b(String queryText) {
        if (d_2.a(queryText)) {
            activity.clearResults();
            activity.onQueryCleared();
        } else {
            activity.onQueryEntered();
        }
        return false;
    }
}
