/*
 * Continues a scrap request after the login check: only on success does it open the scrapbook
 * screen with the fragment's current picture.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.ui.fragment.LoginResultCallback;

class ScrapLoginCallback implements LoginResultCallback {
    final ScrapAddClickListener clickListener;

    ScrapLoginCallback(ScrapAddClickListener l) {
        clickListener = l;
    }

    @Override
    public void onResult(boolean successful) {
        if (successful) {
            ScrapBookActivity.start(clickListener.fragment, clickListener.fragment.pictureData);
        }
    }
}
