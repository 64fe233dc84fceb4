/*
 * Plain holder of one notification row's views. Every field is public, mutable and null until
 * assigned elsewhere, and the class has no behaviour of its own.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.widget.EnhancedImageView;

/**
 * ViewHolder of notification item.
 */
public class NotificationViewHolder {
    public EnhancedImageView userThumbnail;
    public View proMark;
    public TextView message;
    public ImageView targetThumbnail;
    public TextView targetTitle;
    public TextView timestamp;
    /**
     * thankButton and thankComplete are crossfaded on a thank: thankComplete fades in while
     * thankButton fades out.
     */
    public View thankContainer;
    public ImageView thankButton;
    public ImageView thankComplete;
}
