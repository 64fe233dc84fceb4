/*
 * On click, asks the fragment to require login, showing a scrap-specific prompt, with
 * ScrapLoginCallback continuing afterwards.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;

class ScrapAddClickListener implements View.OnClickListener {
    final PictureDetailFragment fragment;

    ScrapAddClickListener(PictureDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.requireLogin(
                new ScrapLoginCallback(this),
                fragment.getString(R.string.picture_scrap_require_login));
    }
}
