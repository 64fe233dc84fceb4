/*
 * Public holder for an item row's title, subtitle and icon views.
 */
package jp.selvevel.iemo.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 項目を表現するViewのHolderクラス
 */
public class ItemViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
