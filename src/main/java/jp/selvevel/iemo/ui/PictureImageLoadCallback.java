package jp.selvevel.iemo.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * When onSuccess() fires, the bitmap now in photoView is saved to a temp file. Drawables that are not
 * bitmaps are skipped.
 */
class PictureImageLoadCallback implements com.squareup.picasso.Callback {
    final PictureDetailFragment fragment;

    PictureImageLoadCallback(PictureDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess() {
        Drawable d = fragment.photoView.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) d).getBitmap();
            new BitmapSaveTask(this, bm).execute();
        }
    }

    @Override
    public void onError() {
        // Ignore
    }
}
