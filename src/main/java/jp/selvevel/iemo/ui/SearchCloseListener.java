package jp.selvevel.iemo.ui;

import android.support.v7.widget.n;

import d.a.a.a.d_2;

class SearchCloseListener implements n {

    final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only after finishing the activity, otherwise false.
     */
    @Override
    public boolean a() {
        // Closing the search view with an empty query leaves the screen
        if (d_2.a(activity.searchView.getQuery())) {
            activity.finish();
            return true;
        }
        return false;
    }
}
