/*
 * Shows a filtered or popularity-sorted article list inside the drawer layout. The static starters
 * store a title plus either a serializable filter or the popular-sort flag in the intent. onCreate
 * builds the title from these extras, and createDefaultFragment passes the whole bundle to
 * ArticleListFragment.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.obtarel.common.serial.SerializableBase;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ui.fragment.ArticleListFragment;

public class ArticleListActivity extends DrawerActivity {

    public static void startWithFilter(Activity activity, String title, SerializableBase filter) {
        Intent intent = new Intent(IemoApp.getInstance(), ArticleListActivity.class);
        intent.putExtra("extra_filter_name", title);
        intent.putExtra("extra_filter_data", filter);
        activity.startActivity(intent);
    }

    public static void startWithFilterFragment(Fragment fragment, String title, SerializableBase filter) {
        Intent intent = new Intent(IemoApp.getInstance(), ArticleListActivity.class);
        intent.putExtra("extra_filter_name", title);
        intent.putExtra("extra_filter_data", filter);
        fragment.startActivity(intent);
    }

    /**
     * Puts no filter data, only extra_sort_popular, so the list fragment receives just a title and
     * the flag.
     */
    public static void startPopularFragment(Fragment fragment, String title) {
        Intent intent = new Intent(IemoApp.getInstance(), ArticleListActivity.class);
        intent.putExtra("extra_filter_name", title);
        intent.putExtra("extra_sort_popular", true);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter name fills the summary_filter format string; if it was never put,
        // getStringExtra returns null and null is what gets formatted.
        applyTitle(getString(R.string.summary_filter, getIntent().getStringExtra("extra_filter_name")));
    }

    @Override
    protected Fragment createDefaultFragment() {
        return ArticleListFragment.newInstance(getIntent().getExtras());
    }
}
