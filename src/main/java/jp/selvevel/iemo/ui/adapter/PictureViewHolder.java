/*
 * Holds a picture row's image and scrap button, found once when the row is created.
 */
package jp.selvevel.iemo.ui.adapter;

import android.widget.ImageView;

import jp.obtarel.common.widget.EnhancedImageView;

public class PictureViewHolder {
    EnhancedImageView image;
    ImageView scrap;
}
