/*
 * Shows Photo thumbnails in the picture_item layout, each scaled by the photo's ratio, with a
 * scrap button over the image. Taps on the image and on the scrap button go to separate optional
 * callbacks. The click listeners read these callbacks from the adapter when a tap happens.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.PhotoListCache;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.ScrapItemListener;

public class PictureAdapter extends BaseDataAdapter<Photo, PictureViewHolder> {

    /**
     * Both stay null until set, and a null callback makes the matching tap do nothing.
     */
    ScrapItemListener scrapListener;
    PictureListener pictureListener;

    public PictureAdapter(PhotoListCache loader) {
        super(loader);
    }

    @Override
    protected int getLayoutId(Photo data) {
        return R.layout.picture_item;
    }

    @Override
    protected PictureViewHolder createViewHolder(Photo data, View view) {
        PictureViewHolder holder = new PictureViewHolder();
        holder.image = (EnhancedImageView) view.findViewById(R.id.picture);
        holder.scrap = (ImageView) view.findViewById(R.id.scrap);
        // Each row gets its own pair of listeners holding the row view, which is where the row's
        // Photo is read from on a tap.
        holder.image.setOnClickListener(new PictureImageClickListener(this, view));
        holder.scrap.setOnClickListener(new PictureScrapClickListener(this, view));
        return holder;
    }

    @Override
    protected void bindViewHolder(Photo data, PictureViewHolder holder, View view) {
        // The photo's ratio goes to UiUtils along with the image request, so the thumbnail is
        // sized to fit that ratio.
        UiUtils.loadScaledImage(loadImageDefault(data.thumbnailUrl), data.ratio, holder.image);
    }

    public void setScrapListener(ScrapItemListener scrapListener) {
        this.scrapListener = scrapListener;
    }

    public void setPictureListener(PictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }
}
