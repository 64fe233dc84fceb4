/*
 * Shows scrap books as a grid. When showAddItem is set, an extra item is appended after each data
 * update. An item whose id is -1 uses its own layout and view type, and binding leaves it
 * untouched. Every other album shows a thumbnail (or an empty icon when it has none) and its name.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

import jp.obtarel.common.widget.BaseDataAdapter;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.ScrapBookLoader;
import jp.selvevel.iemo.model.Album;

/**
 * ScrapBook list adapter
 */
public class ScrapBookGridAdapter extends BaseDataAdapter<Album, ScrapBookGridViewHolder> {

    /**
     * This is fixed at construction, so every data update either always appends the extra item or
     * never does.
     */
    private boolean showAddItem;

    public ScrapBookGridAdapter(ScrapBookLoader loader, boolean showAddItem) {
        super(loader);
        this.showAddItem = showAddItem;
    }


    @Override
    public int getViewTypeCount() {
        // Two different item types
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This uses the same test as getLayoutId, so type 0 always pairs with the album layout and
        // type 1 with the add layout.
        return getItem(position).id != -1 ? 0 : 1;
    }

    @Override
    protected int getLayoutId(Album data) {
        return data.id != -1 ? R.layout.scrap_book_grid_item : R.layout.scrap_book_grid_add_item;
    }

    @Override
    protected ScrapBookGridViewHolder createViewHolder(Album data, View view) {
        // The height ratio of 4/3 makes the image taller than it is wide. For example, a 300 pixel
        // wide cell is 400 pixels tall.
        ScrapBookGridViewHolder holder = new ScrapBookGridViewHolder();
        // thumbnail
        holder.image = (DynamicHeightImageView) view.findViewById(R.id.image);
        // aspect ratio is 3:4
        holder.image.setHeightRatio(4d / 3d);
        // title
        holder.title = (TextView) view.findViewById(R.id.title);
        return holder;
    }

    @Override
    protected void bindViewHolder(Album data, ScrapBookGridViewHolder holder, View view) {
        // An item with id -1 is skipped, so its layout keeps whatever the XML defines.
        if (data.id != -1) {
            // A null or empty URL falls back to the bundled empty-book icon.
            if (org.apache.commons.lang3.StringUtils.isEmpty(data.thumbnailUrl)) {
                loadResourceImage(R.drawable.icon_scrapadd_empty).into(holder.image);
            } else {
                loadImage(data.thumbnailUrl).into(holder.image);
            }
            holder.title.setText(data.name);
        }
    }

    @Override
    protected void updateData(List<Album> data) {
        // The extra item is added after the base update, so it sits at the end of the grid.
        super.updateData(data);
        // for add item
        if (showAddItem) {
            add(new Album(true));
        }
    }
}
