/*
 * Deletes a cached image file on a background thread; the picture fragment starts it when its view
 * is destroyed.
 */
package jp.selvevel.iemo.ui;

import android.os.AsyncTask;

import java.io.File;

import jp.obtarel.common.util.FileStorage;

class DeleteImageFileTask extends AsyncTask<Void, Void, Void> {
    final PictureDetailFragment fragment;
    final File imageFile;

    DeleteImageFileTask(PictureDetailFragment f, File file) {
        fragment = f;
        imageFile = file;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileStorage.deleteFile(imageFile);
        return null;
    }
}
