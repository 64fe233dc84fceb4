/*
 * Lists comments in the report_comment_item layout, showing the author's thumbnail, pro mark and
 * name, the body, a relative time and the like state. Click listeners are attached once per row in
 * createViewHolder. When clicked, they read the row's Comment from the row view's data tag and
 * call whichever of the three optional callbacks is set. release clears those callbacks after the
 * base release.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.data.cache.PhotoDetailLoader;
import jp.selvevel.iemo.model.Comment;

/**
 * Comment list adapter
 */
public class CommentAdapter extends BaseDataAdapter<Comment, CommentViewHolder> {

    /**
     * These are package-private so the click listener classes can read them. Each stays null until
     * its setter is called, and a null callback makes the matching click do nothing.
     */
    CommentReplyListener replyListener;
    CommentLikeListener likeListener;
    CommentUserListener userListener;

    public CommentAdapter(PhotoDetailLoader loader) {
        super(loader);
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setLikeListener(CommentLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setUserListener(CommentUserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void release() {
        super.release();
        // With the callbacks cleared, rows still on screen ignore clicks instead of calling back
        // into whoever registered them.
        replyListener = null;
        likeListener = null;
        userListener = null;
    }

    @Override
    protected int getLayoutId(Comment data) {
        return R.layout.report_comment_item;
    }

    @Override
    protected CommentViewHolder createViewHolder(Comment data, View view) {
        CommentViewHolder holder = new CommentViewHolder();
        holder.userThumbnail = (EnhancedImageView) view.findViewById(R.id.user_thumbnail);
        holder.proMark = view.findViewById(R.id.pro_mark);
        holder.userName = (TextView) view.findViewById(R.id.user_name);
        holder.message = (TextView) view.findViewById(R.id.comment_msg);
        holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
        holder.like = view.findViewById(R.id.like);

        // One listener instance serves both the thumbnail and the name, so a tap on either reports
        // the same author.
        CommentUserClickListener userClickListener = new CommentUserClickListener(this, view);
        holder.userThumbnail.setOnClickListener(userClickListener);
        holder.userName.setOnClickListener(userClickListener);
        // The holder does not keep the reply target, so it is looked up and wired only here.
        view.findViewById(R.id.comment).setOnClickListener(new CommentReplyClickListener(this, view));
        holder.like.setOnClickListener(new CommentLikeClickListener(this, view));

        return holder;
    }

    @Override
    protected void bindViewHolder(Comment data, CommentViewHolder holder, View view) {
        ViewHelper.loadRoundedImage(data.author, loadImage(data.author.thumbnailUrl), holder.userThumbnail);
        // GONE rather than INVISIBLE, so a non-pro author's row leaves no gap where the mark would
        // be.
        holder.proMark.setVisibility(data.author.isPro ? View.VISIBLE : View.GONE);
        holder.userName.setText(data.author.getDisplayName());
        holder.message.setText(data.body);
        holder.timestamp.setText(DateUtils.timeAgo(data.createdAt));
        // The selected state lets the like view's drawable show whether the comment is liked.
        holder.like.setSelected(data.liked);
    }
}
