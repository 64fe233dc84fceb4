/*
 * Notification settings screen. onCreate binds the push and user notification switches to their
 * stored values and listeners. onCreateOptionsMenu adds a disabled Finish item and starts the user
 * data fetch, whose callback sets the mail magazine switch and enables Finish. Tapping Finish
 * sends the switch state as an account update. The load callback touches finishMenuItem, so the
 * fetch must not start before the menu exists.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CompoundButton;

import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.MyUserData;

import org.json.JSONObject;

/**
 * The push and user notification switches are saved on the device as soon as they are toggled.
 * The mail magazine switch is saved on the server with Finish, which is enabled once the user
 * data has loaded.
 */
public class NotificationSettingActivity extends BaseActivity {

    /**
     * Package-visible fields, so the load and save callbacks, which are given this activity, can
     * update them.
     */
    CompoundButton mailMagazineSwitch;
    /**
     * Null until onCreateOptionsMenu runs; the callbacks that enable it rely on the fetch starting
     * only after it is set.
     */
    MenuItem finishMenuItem;

    private CompoundButton pushNotificationSwitch;
    private CompoundButton userNotificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.notification_setting);

        setContentView(R.layout.notification_setting);

        // Each switch shows the stored value before its listener is set, so showing it saves
        // nothing.
        pushNotificationSwitch = (CompoundButton) findViewById(R.id.push_notification_switch);
        pushNotificationSwitch.setChecked(AppConfig.isReceiveBroadcast());
        // The push switch and the user notification switch each get their own listener, which
        // saves to its own store.
        pushNotificationSwitch.setOnCheckedChangeListener(new PushNotificationListener(this));

        userNotificationSwitch = (CompoundButton) findViewById(R.id.user_notification_switch);
        userNotificationSwitch.setChecked(ReadHistoryStore.getInstance().isShowUserNotification());
        userNotificationSwitch.setOnCheckedChangeListener(new NotificationPreferenceListener(this));

        // No listener: its state is read only when Finish is tapped. Until the load callback sets
        // it, the layout's default shows.
        mailMagazineSwitch = (CompoundButton) findViewById(R.id.mail_magazine_switch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish, menu);
        finishMenuItem = menu.findItem(R.id.action_finish);
        // Finish starts disabled. The user data is fetched once it exists, since the answer enables it.
        finishMenuItem.setEnabled(false);
        MyUserData.getInstance().fetchData(new NotificationSettingLoadCallback(this));
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_finish:
                // Disabled while the update is in flight; NotificationSettingSaveCallback enables
                // it again on error.
                finishMenuItem.setEnabled(false);
                JSONObject params = new JSONObject();
                // Only this one field is sent; the push and user switches never reach the server
                // here.
                JsonHelper.putValue(params, "read_mail_magazine", mailMagazineSwitch.isChecked());
                ApiRequests.updateAccount(params, new NotificationSettingSaveCallback(this));
                break;
            default:
                // Any other item is left to the base activity.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
