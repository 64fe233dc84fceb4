/*
 * List adapter over a NotificationCache that turns each Notification into one row. The base
 * class's hooks are overridden to do this work: they build a holder, set the thank state, bind
 * text and images, and play the thank cross-fade. Each row's listeners read their position, data
 * and holder from tags on the row view, so they always act on whatever the row currently shows.
 * Tapping thank on a LIKE row sends a request through ThankButtonClickListener. On success,
 * ThankRequestCallback stores the thank id and asks the adapter to animate that row. The Fade
 * listeners then register and unregister the running animators with the adapter.
 */
package jp.selvevel.iemo.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.widget.AnimatedArrayAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.NotificationCache;
import jp.selvevel.iemo.model.Notification;

public class NotificationAdapter extends AnimatedArrayAdapter {

    /**
     * Set through setListener and cleared by release. UserThumbnailClickListener checks it for
     * null on every tap, so taps after release do nothing.
     */
    UserClickListener listener;

    /**
     * Every override below casts to Notification, so the cache must hold only Notification items,
     * or a ClassCastException follows.
     */
    @Override
    protected int getLayoutId(SerializableBase data) {
        return getItemLayout((Notification) data);
    }

    @Override
    protected Object createViewHolder(SerializableBase data, View convertView) {
        return createNotificationViewHolder((Notification) data, convertView);
    }

    @Override
    protected void startItemAnimation(int index, Object holder) {
        playThankAnimation(index, (NotificationViewHolder) holder);
    }

    @Override
    protected void bindFirstTime(SerializableBase data, Object holder, View convertView) {
        updateThankState((Notification) data, (NotificationViewHolder) holder, convertView);
    }

    @Override
    protected void bindItem(SerializableBase data, Object holder, View convertView) {
        bindNotification((Notification) data, (NotificationViewHolder) holder, convertView);
    }

    public NotificationAdapter(NotificationCache cache) {
        super(cache);
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    protected int getItemLayout(Notification data) {
        return R.layout.notification_item;
    }

    /**
     * The click listeners capture convertView rather than the holder or a position. Because they
     * look up the row's tags when clicked, a recycled view never fires for the notification it
     * showed earlier.
     */
    protected NotificationViewHolder createNotificationViewHolder(Notification data, View convertView) {
        NotificationViewHolder holder = new NotificationViewHolder();
        holder.userThumbnail = (EnhancedImageView) convertView.findViewById(R.id.user_thumbnail);
        holder.proMark = convertView.findViewById(R.id.pro_mark);
        holder.message = (TextView) convertView.findViewById(R.id.message);
        holder.targetThumbnail = (ImageView) convertView.findViewById(R.id.target_thumbnail);
        holder.userThumbnail.setOnClickListener(new UserThumbnailClickListener(this, convertView));
        holder.targetTitle = (TextView) convertView.findViewById(R.id.target_title);
        holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        holder.thankContainer = convertView.findViewById(R.id.thank_container);
        holder.thankButton = (ImageView) convertView.findViewById(R.id.thank_button);
        holder.thankComplete = (ImageView) convertView.findViewById(R.id.thank_complete);
        holder.thankButton.setOnClickListener(new ThankButtonClickListener(this, convertView));
        return holder;
    }

    /**
     * Each call inflates two new animator instances, so concurrent animations on different rows
     * don't share state. The fade-in shows the completed mark while the fade-out hides the button.
     * Both start together, and each registers itself with the adapter in onAnimationStart.
     */
    protected void playThankAnimation(int index, NotificationViewHolder holder) {
        Animator fadeIn = AnimatorInflater.loadAnimator(context, R.animator.fade_in);
        Animator fadeOut = AnimatorInflater.loadAnimator(context, R.animator.fade_out);
        fadeIn.addListener(new FadeInListener(this, holder, index));
        fadeOut.addListener(new FadeOutListener(this, holder, index));
        fadeIn.setTarget(holder.thankComplete);
        fadeOut.setTarget(holder.thankButton);
        fadeIn.start();
        fadeOut.start();
    }

    /**
     * Only LIKE notifications can be thanked, so the container appears only for them. INVISIBLE
     * rather than GONE keeps the row layout the same size for every type. When a thank id is
     * stored (for example, after a successful request sets userId), alpha 0 hides the button.
     */
    protected void updateThankState(Notification data, NotificationViewHolder holder, View convertView) {
        switch (data.actionType) {
            case LIKE:
                holder.thankContainer.setVisibility(View.VISIBLE);
                // -1 means no thank has been sent yet
                if (data.userId == -1) {
                    holder.thankButton.setAlpha(1.0f);
                } else {
                    holder.thankButton.setAlpha(0.f);
                }
                break;
            default:
                holder.thankContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Called on every bind. Each field is set on each call because a recycled view may still show
     * another notification's values.
     */
    protected void bindNotification(Notification data, NotificationViewHolder holder, View convertView) {
        // The activated state mirrors the read flag, so the layout can style read and unread rows
        // differently.
        convertView.setActivated(data.read);
        ViewHelper.loadRoundedImage(data.account, loadImage(data.account.thumbnailUrl), holder.userThumbnail);
        // GONE rather than INVISIBLE lets the mark take no space for accounts that are not pro.
        holder.proMark.setVisibility(data.account.isPro ? View.VISIBLE : View.GONE);
        holder.timestamp.setText(DateUtils.timeAgo(data.createdAt));
        switch (data.entry.targetType) {
            case REPORT:
                loadImage(data.entry.report.thumbnailUrl).into(holder.targetThumbnail);
                holder.targetTitle.setText(data.entry.report.getDisplayText());
                break;
            // For a comment, the thumbnail and title come from the item that was commented on, not
            // from the comment itself.
            case COMMENT:
                loadImage(data.entry.comment.target.thumbnailUrl).into(holder.targetThumbnail);
                holder.targetTitle.setText(data.entry.comment.target.getDisplayText());
                break;
            case PICTURE:
                loadImage(data.entry.photo.imageUrl).into(holder.targetThumbnail);
                holder.targetTitle.setText(data.entry.photo.title);
                break;
            case ARTICLE:
                loadImage(data.entry.article.coverImageUrl).into(holder.targetThumbnail);
                holder.targetTitle.setText(data.entry.article.title);
                break;
        }
        // The message starts with the actor's display name in the user-name color. For example, a
        // 5-character name gets a span over 0 to 5, and the kind-specific text follows uncolored.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(data.account.getDisplayName());
        int nameLength = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_name)), 0, nameLength, 0);
        String messageSuffix = null;
        switch (data.kind) {
            case LIKE_REPORT:
                messageSuffix = context.getString(R.string.like_report);
                break;
            case LIKE_COMMENT:
                messageSuffix = context.getString(R.string.like_comment);
                break;
            case THANK_REPORT:
                messageSuffix = context.getString(R.string.thank_report);
                break;
            case THANK_COMMENT:
                messageSuffix = context.getString(R.string.thank_comment);
                break;
            // There are three wordings, chosen in order. If the report belongs to the signed-in
            // user, the text reads as "your report". Otherwise, if the commenter owns the report,
            // it reads as their own report. In any other case, the report owner's name is added as
            // a second colored span. For example, with a 4-character commenter name, a 2-character
            // prefix and a 6-character owner name, the second span covers 6 to 12. The comment
            // body comes from the suffix string.
            case COMMENT_REPORT:
                if (AccountSession.isCurrentUser(data.entry.report.account.name)) {
                    messageSuffix = context.getString(R.string.comment_your_report, data.comment.body);
                } else if (data.account.id == data.entry.report.account.id) {
                    messageSuffix = context.getString(R.string.comment_own_report, data.comment.body);
                } else {
                    ssb.append(context.getString(R.string.comment_other_prefix));
                    int nameStart = ssb.length();
                    ssb.append(data.entry.report.account.getDisplayName());
                    int nameEnd = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_name)), nameStart, nameEnd, 0);
                    // This branch writes the whole message itself and leaves messageSuffix null,
                    // so nothing more is appended below.
                    ssb.append(context.getString(R.string.comment_other_suffix, data.comment.body));
                }
                break;
            case REPLY_COMMENT:
                messageSuffix = context.getString(R.string.reply_comment);
                break;
            case THANK_ARTICLE:
                messageSuffix = context.getString(R.string.thank_article);
                break;
            case SCRAP_ARTICLE:
                messageSuffix = context.getString(R.string.scrap_article);
                break;
            case SCRAP_PICTURE:
                messageSuffix = context.getString(R.string.scrap_picture);
                break;
        }
        // messageSuffix stays null for the other-person comment branch and for any kind without a
        // case. In those cases the builder is used as it already stands.
        if (messageSuffix != null) {
            ssb.append(messageSuffix);
        }
        holder.message.setText(ssb);
    }
}
