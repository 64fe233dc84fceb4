/*
 * Holds a scrap book grid cell's image and title.
 */
package jp.selvevel.iemo.ui.adapter;

import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

public class ScrapBookGridViewHolder {
    public DynamicHeightImageView image;
    public TextView title;
}
