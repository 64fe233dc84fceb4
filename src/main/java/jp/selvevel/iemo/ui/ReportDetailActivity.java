/*
 * Drawer activity hosting ReportDetailFragment. The start methods carry either EXTRA_REPORT_ID or
 * EXTRA_REPORT_DATA, which createDefaultFragment passes on to the fragment. The static helpers let
 * that fragment set result codes, finish after deletion and refresh the menu; each does nothing
 * when the fragment's activity is not a ReportDetailActivity. finish lets the fragment set a
 * result first, while finishDeleted skips that step. Login and logout switch the fragment's
 * editable state and rebuild the menu.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.PhotoDetail;

/**
 * Shows one report, opened either by id (push via MainActivity) or with a PhotoDetail already
 * loaded. A caller that started it for a result gets 100 (edited), 200 (category changed), both
 * with EXTRA_REPORT_DATA, or 300 (deleted).
 */
public class ReportDetailActivity extends DrawerActivity {

    /**
     * Keys shared by the start methods, getReportFromIntent and the result intents.
     */
    public static final String EXTRA_REPORT_DATA = "extra_report_data";
    public static final String EXTRA_REPORT_ID = "extra_report_id";

    public static void startWithReportId(Activity activity, int id) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportDetailActivity.class);
        intent.putExtra(EXTRA_REPORT_ID, id);
        activity.startActivity(intent);
    }

    public static void startWithReportData(Fragment fragment, PhotoDetail report) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportDetailActivity.class);
        intent.putExtra(EXTRA_REPORT_DATA, report);
        fragment.startActivity(intent);
    }

    /**
     * Only this variant lets the caller receive the 100, 200 or 300 result codes.
     */
    public static void startWithReportDataForResult(Fragment fragment, PhotoDetail report, int requestCode) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportDetailActivity.class);
        intent.putExtra(EXTRA_REPORT_DATA, report);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Meant for the 100 and 200 results, which carry the report; a 300 result sets no data intent.
     */
    public static PhotoDetail getReportFromIntent(Intent data) {
        return (PhotoDetail) data.getSerializableExtra(EXTRA_REPORT_DATA);
    }

    /**
     * Result 100: the report changed within its category.
     */
    static void setEditedResult(Fragment fragment, PhotoDetail report) {
        FragmentActivity activity = fragment.getActivity();
        // instanceof also covers a detached fragment, whose getActivity is null.
        if (activity instanceof ReportDetailActivity) {
            Intent data = new Intent();
            data.putExtra(EXTRA_REPORT_DATA, report);
            // setResult replaces any earlier result, so the last call before finishing wins.
            activity.setResult(100, data);
        }
    }

    /**
     * Result 200: the report moved to another category.
     */
    static void setUpdatedResult(Fragment fragment, PhotoDetail report) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ReportDetailActivity) {
            Intent data = new Intent();
            data.putExtra(EXTRA_REPORT_DATA, report);
            // Same as setEditedResult except for the code, so the caller can tell a category move
            // from an edit.
            activity.setResult(200, data);
        }
    }

    /**
     * Result 300, then finishes without the reloadIfChanged of finish(), which would overwrite it.
     */
    static void finishWithDeleted(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ReportDetailActivity) {
            activity.setResult(300);
            ((ReportDetailActivity) activity).finishDeleted();
        }
    }

    /**
     * Lets the fragment make onCreateOptionsMenu run again.
     */
    static void refreshOptionsMenu(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof ReportDetailActivity) {
            ((ReportDetailActivity) activity).supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected Fragment createDefaultFragment() {
        // All intent extras go to the fragment unchanged, including whichever of EXTRA_REPORT_ID
        // or EXTRA_REPORT_DATA was set.
        return ReportDetailFragment.newInstance(getIntent().getExtras());
    }

    /**
     * Back and up both end here. Comments, likes and edits made on this screen become the result
     * before it closes.
     */
    @Override
    public void finish() {
        // If the fragment is of another type or null, the activity just closes with whatever
        // result was set last.
        if (fragment instanceof ReportDetailFragment) {
            ((ReportDetailFragment) fragment).reloadIfChanged();
        }
        super.finish();
    }

    private void finishDeleted() {
        // Calls the base finish directly, bypassing the override above.
        super.finish();
    }

    @Override
    public void onLogin() {
        // super runs first; then the fragment becomes editable and the menu is rebuilt so it
        // reflects the new state.
        super.onLogin();
        if (fragment instanceof ReportDetailFragment) {
            ((ReportDetailFragment) fragment).updateEditable(true);
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onLogout() {
        // Mirrors onLogin: editing is turned off and the menu rebuilt.
        super.onLogout();
        if (fragment instanceof ReportDetailFragment) {
            ((ReportDetailFragment) fragment).updateEditable(false);
        }
        supportInvalidateOptionsMenu();
    }
}
