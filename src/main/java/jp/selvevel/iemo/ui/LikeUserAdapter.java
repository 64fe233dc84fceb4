/*
 * Fills the header's row of round thumbnails with the users who liked the report, taken from the
 * loader's likers list. Tapping a thumbnail opens that user's page through the fragment.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.User;

// Header view content:
class LikeUserAdapter extends BaseDataAdapter<User, LikeUserViewHolder> {
    /**
     * The fragment is kept so item click listeners can start activities from it.
     */
    final ReportDetailFragment fragment;

    LikeUserAdapter(ReportDetailFragment parent, CachedListProvider provider) {
        super(provider, 5);
        fragment = parent;
        enableShowLatest();
    }

    @Override
    protected int getLayoutId(User object) {
        return R.layout.like_user_item;
    }

    @Override
    protected LikeUserViewHolder createViewHolder(User object, View view) {
        LikeUserViewHolder holder = new LikeUserViewHolder();
        holder.thumbnail = (EnhancedImageView) view.findViewById(R.id.user_thumbnail);
        // The listener holds the item view, not a user. It reads the user from the view's tag when
        // tapped, so it follows whatever user is bound to a reused view.
        holder.thumbnail.setOnClickListener(new LikeUserClickListener(this, view));
        return holder;
    }

    @Override
    protected void bindViewHolder(User object, LikeUserViewHolder holder, View view) {
        // Loads the user's thumbnail URL through the base adapter's image loader into the rounded
        // image view.
        ViewHelper.loadRoundedImage(object, loadImage(object.thumbnailUrl), holder.thumbnail);
    }
}
