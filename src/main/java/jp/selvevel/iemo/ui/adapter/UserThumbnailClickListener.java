/*
 * Forwards a tap on a row's user thumbnail to the adapter's listener, passing the notification's
 * account. The notification is read from the row's data tag at tap time. The tap is ignored when
 * no listener is set.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Notification;

class UserThumbnailClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final View view;

    UserThumbnailClickListener(NotificationAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            Notification notification = (Notification) view.getTag(R.id.tag_key_data);
            adapter.listener.onUserClick(notification.account);
        }
    }
}
