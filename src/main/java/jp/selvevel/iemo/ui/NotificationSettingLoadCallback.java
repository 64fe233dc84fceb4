/*
 * Fetch callback that copies the cached user's readMailMagazine into the activity's switch and
 * enables Finish, so an update always starts from the server's value.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;

/**
 * Syncs the mail magazine switch from the cached user after a fetch; a failed fetch leaves both
 * the switch and the finish item as they were.
 */
class NotificationSettingLoadCallback implements FetchCallback {
    final NotificationSettingActivity activity;

    NotificationSettingLoadCallback(NotificationSettingActivity a) {
        activity = a;
    }

    @Override
    public void onFetchComplete(boolean successful) {
        if (successful) {
            // Read from the cache after the fetch; the callback itself carries only a success
            // flag.
            User user = MyUserData.getInstance().getData();
            activity.mailMagazineSwitch.setChecked(user.readMailMagazine);
            activity.finishMenuItem.setEnabled(true);
        }
    }
}
