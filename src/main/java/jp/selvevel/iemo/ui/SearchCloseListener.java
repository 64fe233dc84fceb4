package jp.selvevel.iemo.ui;

import android.support.v7.widget.SearchView;

import org.apache.commons.lang3.StringUtils;

class SearchCloseListener implements SearchView.OnCloseListener {

    final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only after finishing the activity, otherwise false.
     */
    @Override
    public boolean onClose() {
        // Closing the search view with an empty query leaves the screen
        if (StringUtils.isEmpty(activity.searchView.getQuery())) {
            activity.finish();
            return true;
        }
        return false;
    }
}
