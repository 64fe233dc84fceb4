/*
 * Share button handler for the photo detail screen. It logs the share, then builds an ACTION_SEND
 * intent from the fragment's imageSaved, imageFile and pictureData. Finally it opens a chooser
 * started from the fragment.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.selvevel.iemo.analytics.AnalyticsLogger;

/**
 * Shares the photo through a chooser: the saved image file when BitmapSaveTask has written it,
 * otherwise text only. The title and the source url go along as text.
 */
class PictureShareClickListener implements View.OnClickListener {
    final PictureDetailFragment fragment;

    PictureShareClickListener(PictureDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // analytics
        AnalyticsLogger.sendPhotoActionEvent(fragment.pictureId, false);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The file Uri is attached only when imageSaved is true, so imageFile must already be
        // written by then.
        if (fragment.imageSaved) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fragment.imageFile));
        } else {
            intent.setType("text/plain");
        }
        // Example: title "Kitchen" and url "/p/1" give "Kitchen /p/1"; a null title prints as
        // "null".
        intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", fragment.pictureData.title, fragment.pictureData.url));
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.pictureData.title);
        // The chooser is given an empty title.
        fragment.startActivity(Intent.createChooser(intent, ""));
    }
}
