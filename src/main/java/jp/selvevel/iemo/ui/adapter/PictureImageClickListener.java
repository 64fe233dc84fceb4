/*
 * Forwards a tap on a picture to the adapter's picture callback, if set, passing the Photo stored
 * in the row view's data tag at that moment.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Photo;

class PictureImageClickListener implements View.OnClickListener {

    final PictureAdapter adapter;
    final View view;

    PictureImageClickListener(PictureAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.pictureListener != null) {
            // Reads from the captured row view, not from the tapped image, because the tag is kept
            // on the row.
            Photo photo = (Photo) this.view.getTag(R.id.tag_key_data);
            adapter.pictureListener.onPictureClick(photo);
        }
    }
}
