/*
 * Stores whether push broadcasts should be received, through AppConfig.setReceiveBroadcast, each
 * time the push notification switch on the settings screen changes.
 */
package jp.selvevel.iemo.ui;

import android.widget.CompoundButton;

import jp.selvevel.iemo.AppConfig;

class PushNotificationListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationSettingActivity owner;

    PushNotificationListener(final NotificationSettingActivity activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        AppConfig.setReceiveBroadcast(isChecked);
    }
}
