/*
 * After a successful login, opens the scrapbook screen for the loaded post's photo. The fragment
 * is reached through the click listener that created this callback.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class ReportScrapLoginCallback implements LoginResultCallback {
    final ScrapClickListener clickListener;

    ReportScrapLoginCallback(ScrapClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            ScrapBookActivity.start(clickListener.fragment,
                    clickListener.fragment.reportModel.getPost().photo);
        }
    }
}
