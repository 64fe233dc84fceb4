/*
 * Receives the result of a thanks request for one row. On success it stores the server's thank id
 * on the notification, re-enables the button and asks the adapter to animate the row at the
 * position captured at tap time. On error it only re-enables the button.
 */
package jp.selvevel.iemo.ui.adapter;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.model.Notification;

class ThankRequestCallback implements ApiCallback {
    final ThankButtonClickListener clickListener;
    final Notification data;
    final NotificationViewHolder holder;
    final int position;

    ThankRequestCallback(ThankButtonClickListener clickListener, Notification data, NotificationViewHolder holder, int position) {
        this.clickListener = clickListener;
        this.data = data;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // Storing the id in userId moves it away from -1. After that, later binds hide the thank
        // button, and the click check stops further requests for this notification.
        data.userId = JsonHelper.getInt(result.getResponse(), "thank_id");
        holder.thankButton.setEnabled(true);
        clickListener.adapter.animateItem(position, holder);
    }

    @Override
    public void onError(ApiError error) {
        // userId stays -1, so the button still qualifies and the user can tap again to retry.
        holder.thankButton.setEnabled(true);
    }
}
