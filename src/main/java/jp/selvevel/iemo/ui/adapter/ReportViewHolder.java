/*
 * Holds the views of one report row, found once in ReportAdapter.createViewHolder.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

import jp.obtarel.common.widget.EnhancedImageView;

/**
 * ViewHolder of report item.
 */
public class ReportViewHolder {
    public DynamicHeightImageView image;
    public EnhancedImageView userThumbnail;
    public TextView userName;
    public TextView timestamp;
    public TextView description;
    /**
     * The like and unlike images are the two views that ReportAdapter fades against each other.
     */
    public ImageView like;
    public ImageView unlike;
    public TextView pvCount;
    public TextView commentCount;
    public TextView likeCount;
    public View likeIcon;
}
