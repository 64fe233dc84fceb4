/*
 * Keeps the device's push registration current across launches and app updates. checkRegistration
 * reads the id saved in preferences. Without a usable id it starts RegisterTask to obtain a new
 * one. With a saved id it goes straight to initPushService, which sets up the push service client,
 * its tags and the app server's device record. A saved id counts as valid only while the stored
 * app version code matches the running one.
 */
package jp.selvevel.iemo.gcm;

import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;

import org.apache.commons.lang3.StringUtils;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.api.ApiRequests;

public class GcmRegistration {

    private static String receiveBroadcastAction = "receiveBroadcast";

    public static void checkRegistration() {
        String regId = getStoredRegistrationId();
        if (isInvalidRegistration(regId)) {
            registerInBackground();
        } else {
            initPushService(regId);
        }
    }

    /**
     * Does nothing when no valid id is stored, including right after an app update, since
     * getStoredRegistrationId then returns the sentinel.
     */
    public static void unregister() {
        String regId = getStoredRegistrationId();
        if (!isInvalidRegistration(regId)) {
            ApiRequests.unregisterDevice(regId);
        }
    }

    private static String getStoredRegistrationId() {
        // "invalid_registration_id" is the sentinel for no usable id; a missing preference yields
        // it as the default.
        String registeredId = Preferences.getString("registration_id", "invalid_registration_id");
        if (isInvalidRegistration(registeredId)) {
            registeredId = "invalid_registration_id";
        } else if (Preferences.getInt("app_version", -1) != AppInfo.getVersionCode()) {
            // App version has been changed, so the stored registration id is no longer used.
            registeredId = "invalid_registration_id";
        }
        return registeredId;
    }

    private static boolean isInvalidRegistration(String registrationId) {
        return StringUtils.equals(registrationId, "invalid_registration_id");
    }

    private static void registerInBackground() {
        RegisterTask task = new RegisterTask();
        task.execute();
    }

    /**
     * Called both for a saved id and by RegisterTask after a fresh registration; the
     * receive-broadcast tag is set only after the client is registered.
     */
    static void initPushService(String regId) {
        // Application id and secret of the push service
        GrowthPush.getInstance().initialize(
                IemoApp.getInstance(),
                0,
                "YOUR_PUSH_SECRET",
                AppConfig.isDebug() ? Environment.development : Environment.production,
                true);
        GrowthPush.getInstance().registerClient(regId);
        GrowthPush.getInstance().setDeviceTags();
        updateReceiveBroadcastFlag();
        ApiRequests.registerDevice(regId);
    }

    static void storeRegistration(String regId) {
        Preferences.putString("registration_id", regId);
        Preferences.putInt("app_version", AppInfo.getVersionCode());
    }

    public static void updateReceiveBroadcastFlag() {
        // The tag holds "1" or "0" from the setting at call time, so it has to be called again
        // after the setting changes to keep the pushed tag in step.
        GrowthPush.getInstance().setTag(receiveBroadcastAction, AppConfig.isReceiveBroadcast() ? "1" : "0");
    }
}
