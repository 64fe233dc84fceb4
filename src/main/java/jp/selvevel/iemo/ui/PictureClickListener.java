/*
 * Opens the picture detail screen for the photo captured at creation. ReportDetailFragment creates
 * a new listener each time the loaded post changes.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.model.Photo;

class PictureClickListener implements View.OnClickListener {
    final ReportDetailFragment fragment;
    final Photo picture;

    PictureClickListener(ReportDetailFragment parent, Photo photo) {
        fragment = parent;
        picture = photo;
    }

    @Override
    public void onClick(View view) {
        PictureDetailActivity.startPictureDetail(fragment, picture);
    }
}
