/*
 * onProviderChanged sets this on the header's scrap button. A tap goes through the fragment's
 * requireLogin with the scrap-specific prompt string.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;

/**
 * Scrap needs login; ReportScrapLoginCallback continues after it.
 */
class ScrapClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;

    ScrapClickListener(ReportDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        fragment.requireLogin(new ReportScrapLoginCallback(this),
                fragment.getString(R.string.picture_scrap_require_login));
    }
}
