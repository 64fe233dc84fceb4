/*
 * Lists PhotoDetail reports with their image, author, time, description and counts of views,
 * comments and likes, and animates the like control. The base class works with SerializableBase
 * and calls back for layout, holder creation, first binding, each binding and item animation.
 * These calls are cast down and routed to the typed methods here. A tap on like is handled by
 * ReportLikeClickListener. An animation fades the unlike image in and the like image out together,
 * and both fade listeners register themselves with the adapter for that row.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.widget.AnimatedArrayAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.data.cache.CategoryPhotoLoader;
import jp.selvevel.iemo.model.PhotoDetail;

/**
 * ReportItem list adapter
 */
public class ReportAdapter extends AnimatedArrayAdapter {

    /**
     * Package-private so ReportLikeClickListener can read it. A null value means like taps are
     * ignored.
     */
    ReportLikeListener likeListener;

    public ReportAdapter(CategoryPhotoLoader list) {
        super(list);
    }

    public void setLikeListener(ReportLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release, so taps that arrive later do not reach the old listener.
        likeListener = null;
    }

    /**
     * The base class works with SerializableBase, and these overrides cast to PhotoDetail, so any other
     * item type throws ClassCastException.
     */
    @Override
    protected int getLayoutId(SerializableBase data) {
        return getLayoutId((PhotoDetail) data);
    }

    @Override
    protected Object createViewHolder(SerializableBase data, View view) {
        return createViewHolder((PhotoDetail) data, view);
    }

    @Override
    protected void startItemAnimation(int position, Object holder) {
        // Runs the like animation for the row at position.
        animateLikeChange(position, (ReportViewHolder) holder);
    }

    @Override
    protected void bindFirstTime(SerializableBase data, Object holder, View view) {
        // This is the only place the like image's alpha is set from data. bindData leaves alpha
        // alone.
        updateLikeIcon((PhotoDetail) data, (ReportViewHolder) holder, view);
    }

    @Override
    protected void bindItem(SerializableBase data, Object holder, View view) {
        bindData((PhotoDetail) data, (ReportViewHolder) holder, view);
    }

    /**
     * Every report uses the same layout, whatever the data.
     */
    protected int getLayoutId(PhotoDetail report) {
        return R.layout.report_item;
    }

    /**
     * Only the like image gets a click listener. The height ratio of 0.75 makes the image three
     * quarters of its width, for example 300 pixels tall at 400 wide.
     */
    protected ReportViewHolder createViewHolder(PhotoDetail data, View view) {
        // create holder
        ReportViewHolder holder = new ReportViewHolder();
        holder.image = (DynamicHeightImageView) view.findViewById(R.id.image);
        holder.image.setHeightRatio(0.75);
        holder.userThumbnail = (EnhancedImageView) view.findViewById(R.id.user_thumbnail);
        holder.userName = (TextView) view.findViewById(R.id.user_name);
        holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
        holder.description = (TextView) view.findViewById(R.id.description);
        holder.like = (ImageView) view.findViewById(R.id.like);
        holder.unlike = (ImageView) view.findViewById(R.id.unlike);
        holder.pvCount = (TextView) view.findViewById(R.id.pv_num);
        holder.commentCount = (TextView) view.findViewById(R.id.comment_num);
        holder.likeCount = (TextView) view.findViewById(R.id.like_num);
        holder.likeIcon = view.findViewById(R.id.like_icon);

        // hook listener
        holder.like.setOnClickListener(new ReportLikeClickListener(this, view));
        return holder;
    }

    /**
     * Both animators start at once. The fade-in targets the unlike image and the fade-out targets
     * the like image. Each gets a listener holding this row's holder and position, so the adapter
     * can track and then drop the running animators.
     */
    protected void animateLikeChange(int position, ReportViewHolder holder) {
        Animator fadeIn = AnimatorInflater.loadAnimator(context, R.animator.fade_in);
        Animator fadeOut = AnimatorInflater.loadAnimator(context, R.animator.fade_out);
        fadeIn.addListener(new ReportFadeInListener(this, holder, position));
        fadeOut.addListener(new ReportFadeOutListener(this, holder, position));
        fadeIn.setTarget(holder.unlike);
        fadeOut.setTarget(holder.like);
        fadeIn.start();
        fadeOut.start();
    }

    /**
     * A liked report has a fully transparent like image. Any other report has a fully opaque one.
     */
    protected void updateLikeIcon(PhotoDetail data, ReportViewHolder holder, View view) {
        if (data.liked) {
            holder.like.setAlpha(0.0f);
        } else {
            holder.like.setAlpha(1.0f);
        }
    }

    protected void bindData(PhotoDetail data, ReportViewHolder holder, View view) {
        loadImage(data.thumbnailUrl).into(holder.image);
        // The author thumbnail shows the default background colour until the image arrives.
        ViewHelper.loadRoundedImage(data.account, loadImageOptional(data.account.thumbnailUrl, false).placeholder(R.color.default_background), holder.userThumbnail);
        holder.userName.setText(data.account.getDisplayName());
        holder.timestamp.setText(DateUtils.timeAgo(data.createdAt));
        holder.description.setText(data.description);
        // The counts are shown as plain decimal strings. For example, 1200 page views shows as
        // "1200".
        holder.pvCount.setText(Integer.toString(data.pageViews));
        holder.commentCount.setText(Integer.toString(data.commentsCount));
        holder.likeCount.setText(Integer.toString(data.likesCount));
        // Both the like icon next to the count and the like image carry the liked state.
        holder.likeIcon.setSelected(data.liked);
        holder.like.setSelected(data.liked);
    }
}
