/*
 * Holds the views of one comment row, found once in CommentAdapter.createViewHolder so that
 * binding skips repeated lookups.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import jp.obtarel.common.widget.EnhancedImageView;

/**
 * ViewHolder of comment item.
 */
public class CommentViewHolder {
    public EnhancedImageView userThumbnail;
    public View proMark;
    public TextView userName;
    public TextView message;
    public TextView timestamp;
    public View like;
}
