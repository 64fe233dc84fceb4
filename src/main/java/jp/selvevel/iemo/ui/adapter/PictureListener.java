package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.Photo;

/**
 * Listener of picture selected.
 */
public interface PictureListener {
    /**
     * Receives the Photo tagged on the row whose picture was tapped.
     */
    void onPictureClick(Photo photo);
}
