/*
 * Lists scrap books (Album) with a thumbnail, name and photo count, each in the scrap_book_item
 * layout. The rows have no click listeners of their own.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.widget.BaseDataAdapter;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.ScrapBookLoader;
import jp.selvevel.iemo.model.Album;

/**
 * ScrapBook list adapter
 */
public class ScrapBookAdapter extends BaseDataAdapter<Album, ScrapBookViewHolder> {

    public ScrapBookAdapter(ScrapBookLoader loader) {
        super(loader);
    }

    @Override
    protected int getLayoutId(Album data) {
        return R.layout.scrap_book_item;
    }

    @Override
    protected ScrapBookViewHolder createViewHolder(Album data, View view) {
        ScrapBookViewHolder holder = new ScrapBookViewHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.bookName = (TextView) view.findViewById(R.id.book_name);
        holder.itemCount = (TextView) view.findViewById(R.id.item_count);
        return holder;
    }

    @Override
    protected void bindViewHolder(Album data, ScrapBookViewHolder holder, View view) {
        // A null or empty thumbnail URL shows the bundled empty-book icon instead of loading from
        // the network.
        if (org.apache.commons.lang3.StringUtils.isEmpty(data.thumbnailUrl)) {
            loadResourceImage(R.drawable.icon_scrapadd_empty).into(holder.thumbnail);
        } else {
            loadImage(data.thumbnailUrl).into(holder.thumbnail);
        }
        holder.bookName.setText(data.name);
        // The photo count is shown as a decimal string, so 12 photos shows as "12".
        holder.itemCount.setText(Integer.toString(data.photoCount));
    }
}
