/*
 * Saves a loaded bitmap as a full-quality PNG in a new temporary file on a background thread, then
 * records the file and a success flag on the picture fragment reached through the callback, so the
 * fragment can delete the file later.
 */
package jp.selvevel.iemo.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.FileStorage;

class BitmapSaveTask extends AsyncTask<Void, Void, Void> {
    final PictureImageLoadCallback callback;
    final Bitmap bitmap;

    BitmapSaveTask(PictureImageLoadCallback c, Bitmap b) {
        callback = c;
        bitmap = b;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream out = null;
        try {
            // The file field is set before writing, so a failure in file creation, opening or
            // compression resets it to null along with the flag.
            callback.fragment.imageFile = FileStorage.createTempImageFile();
            out = new FileOutputStream(callback.fragment.imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.fragment.imageSaved = true;
        } catch (Exception e) {
            AppLogger.error("Could not save image to disk", e);
            callback.fragment.imageSaved = false;
            callback.fragment.imageFile = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                    AppLogger.error(ignore);
                }
            }
        }

        return null;
    }
}
