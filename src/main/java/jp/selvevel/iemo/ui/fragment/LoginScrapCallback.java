/*
 * Login callback for a scrap tap in PictureListFragment: it opens ScrapBookActivity for the chosen
 * photo, started from that fragment, only when login succeeds.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.ScrapBookActivity;

class LoginScrapCallback implements LoginResultCallback {
    final PictureListFragment fragment;
    final Photo picture;

    LoginScrapCallback(PictureListFragment fragment, Photo picture) {
        this.fragment = fragment;
        this.picture = picture;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            ScrapBookActivity.start(fragment, picture);
        }
    }
}
