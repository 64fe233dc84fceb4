/*
 * Top-level drawer screen that starts app-wide services and opens content pushed from
 * notifications. onCreate sets up crash reporting, push registration when Google Play Services are
 * present, shared caches, a background refresh thread and a launch event. It then calls
 * handleIntent, which reads the launch extras and starts the detail screen they name, and intents
 * delivered to the running instance go through the same handleIntent. createFragment maps each
 * drawer item type to its fragment, and commitFragment decides whether the search menu is shown
 * for the current fragment.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.crittercism.app.Crittercism;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.widget.BaseListFragment;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.data.cache.PhotoCategoryCache;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.gcm.GcmRegistration;
import jp.selvevel.iemo.ui.fragment.HomeFragment;
import jp.selvevel.iemo.ui.fragment.NotificationFragment;
import jp.selvevel.iemo.ui.fragment.PictureListFragment;
import jp.selvevel.iemo.ui.fragment.ReportListFragment;

public class MainActivity extends DrawerActivity {

    private RefreshThread backgroundThread;
    private boolean showSearchMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the loader manager is already registered while the base
        // class's onCreate runs.
        AppContext.setLoaderManager(getSupportLoaderManager());
        super.onCreate(savedInstanceState);

        Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_app_id));

        // Registration is skipped when the services are missing or unusable; a recoverable error
        // also shows the fix dialog.
        if (checkPlayServices()) {
            GcmRegistration.checkRegistration();
        } else {
            AppLogger.warn("No valid Google Play Services APK found");
        }

        // Loaded here and persisted again in onDestroy.
        ViewHelper.loadSharedCaches();
        ActivityCountCache.getInstance().fetchData(null);

        // A new thread is started on each creation and interrupted in onDestroy.
        backgroundThread = new RefreshThread();
        backgroundThread.start();

        AnalyticsLogger.sendLaunchEvent(this);

        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so handleIntent reads the new extras instead of the
        // ones from the first launch.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on each resume so the fix dialog appears again after returning to the app; the
        // result is not used here.
        checkPlayServices();
    }

    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("id")) {
                // The -1 default also covers an id key that does not hold an int, such as a string
                // id, for which getInt returns the default and nothing opens.
                int id = extras.getInt("id", -1);
                if (id != -1) {
                    // Checked in this order, so an intent carrying more than one flag opens the
                    // report first.
                    if (extras.containsKey("open_report")) {
                        ReportDetailActivity.startWithReportId(this, id);
                    } else if (extras.containsKey("open_article")) {
                        ArticleDetailActivity.startWithId(this, id);
                    } else if (extras.containsKey("open_picture")) {
                        PictureDetailActivity.startPictureDetail(this, id);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewHelper.persistSharedCaches();
        if (backgroundThread != null) {
            backgroundThread.interrupt();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated only when the base class added nothing and the current
        // fragment wants search; returning true keeps the menu shown either way.
        if (!super.onCreateOptionsMenu(menu)) {
            if (showSearchMenu) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.main, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected Fragment createFragment(MenuItemType type) {
        Fragment fragment = null;
        BaseListFragment listFragment = null;
        switch (type) {
            case ARTICLE:
                listFragment = new HomeFragment();
                break;
            case PICTURE:
                // Picture and report lists reset categories to the list with the all-category
                // entry and start a category fetch whose listener is given this item type.
                categories = Category.listWithAllCategory();
                PhotoCategoryCache.getInstance().fetch(new PhotoCategoryFetchListener(this, type));
                listFragment = new PictureListFragment();
                break;
            case REPORT:
                categories = Category.listWithAllCategory();
                PostingCategoryCache.getInstance().fetch(new ReportCategoryFetchListener(this, type));
                listFragment = new ReportListFragment();
                break;
            // Notifications use a plain fragment, not a list fragment; the default case leaves
            // both null, so null is returned.
            case NOTIFICATION:
                fragment = new NotificationFragment();
                break;
            default:
                break;
        }
        if (fragment == null) {
            fragment = listFragment;
        }
        return fragment;
    }

    @Override
    protected boolean isTopLevel() {
        return true;
    }

    @Override
    protected void commitFragment(Fragment fragment, boolean addToBackStack) {
        super.commitFragment(fragment, addToBackStack);
        // Checked after the base commit so this.fragment is the one just committed; only the home
        // and picture lists show search. supportInvalidateOptionsMenu makes onCreateOptionsMenu
        // run again with the new flag.
        showSearchMenu = this.fragment instanceof HomeFragment
                || this.fragment instanceof PictureListFragment;
        supportInvalidateOptionsMenu();
    }

    // Returns true if Google Play Services are available, otherwise shows the error dialog when recoverable.
    private boolean checkPlayServices() {
        int ret = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ret != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(ret)) {
                // The third argument is the request code reported back when the dialog's activity
                // returns; non-recoverable errors return false with no dialog.
                GooglePlayServicesUtil.getErrorDialog(ret, this, 9000).show();
            }
            return false;
        } else {
            return true;
        }
    }
}
