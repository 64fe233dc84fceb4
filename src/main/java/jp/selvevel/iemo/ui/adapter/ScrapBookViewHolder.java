/*
 * Holds a scrap book list row's thumbnail, name and photo count.
 */
package jp.selvevel.iemo.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ScrapBookViewHolder {
    public ImageView thumbnail;
    public TextView bookName;
    public TextView itemCount;
}
