/*
 * Saves the user-notification preference in ReadHistoryStore each time the switch on the
 * notification settings screen is toggled, passing the new checked state straight through.
 */
package jp.selvevel.iemo.ui;

import android.widget.CompoundButton;

import jp.selvevel.iemo.analytics.ReadHistoryStore;

class NotificationPreferenceListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationSettingActivity owner;

    NotificationPreferenceListener(final NotificationSettingActivity activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        ReadHistoryStore.getInstance().setShowUserNotification(isChecked);
    }
}
