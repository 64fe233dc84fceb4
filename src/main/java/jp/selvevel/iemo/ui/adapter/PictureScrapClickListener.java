/*
 * Forwards a tap on a picture's scrap button to the adapter's scrap callback, if set, passing the
 * Photo from the row view's data tag.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Photo;

class PictureScrapClickListener implements View.OnClickListener {

    final PictureAdapter adapter;
    final View view;

    PictureScrapClickListener(PictureAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (adapter.scrapListener != null) {
            // Reads from the row view, since the tag is not stored on the scrap button itself.
            Photo photo = (Photo) this.view.getTag(R.id.tag_key_data);
            adapter.scrapListener.onScrapSelected(photo);
        }
    }
}
