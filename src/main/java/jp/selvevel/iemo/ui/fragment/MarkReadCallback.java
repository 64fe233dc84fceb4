/*
 * Completes a mark-as-read request for one notification. On success it flags the notification read
 * and redraws the list through the fragment reached via the click listener. On failure it only
 * logs, leaving the flag false, so a later tap sends the request again.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppLogger;
import jp.selvevel.iemo.model.Notification;

class MarkReadCallback implements ApiCallback {

    final NotificationItemClickListener parent;
    final Notification item;

    MarkReadCallback(NotificationItemClickListener parent, Notification notification) {
        this.parent = parent;
        this.item = notification;
    }

    @Override
    public void onSuccess(ApiResult result) {
        item.read = true;
        parent.fragment.notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ApiError error) {
        AppLogger.error("Could not mark activity" + item.id + " as read");
    }
}
