/*
 * Handles taps on a row's thank button. A thanks request goes out only when the row is not
 * animating and its notification is a LIKE that has an entry id but no thank id yet.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.ActionType;
import jp.selvevel.iemo.model.Notification;

class ThankButtonClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final View view;

    ThankButtonClickListener(NotificationAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) view.getTag(R.id.tag_key_position);
        // Taps during the row's fade are dropped, so a second request cannot start while the first
        // one's animation is still playing.
        if (adapter.isAnimated(index)) {
            // ignore request
            return;
        }
        Notification notification = (Notification) view.getTag(R.id.tag_key_data);
        // The check passes only for a LIKE with a real entry id (not -1) and no thank yet (userId
        // still -1). Any other notification makes the tap do nothing.
        if (notification.actionType == ActionType.LIKE && notification.entry.id != -1 && notification.userId == -1) {
            NotificationViewHolder holder = (NotificationViewHolder) view.getTag(R.id.tag_key_view);
            // Disabling the button blocks repeat taps while the request is in flight.
            // ThankRequestCallback re-enables it on both success and error.
            holder.thankButton.setEnabled(false);
            ApiRequests.sendThanks(notification.entry.id, new ThankRequestCallback(this, notification, holder, index));
        }
    }
}
