/*
 * Static app-wide settings, filled once when the class initialises. The debug flag, server URLs,
 * GCM sender id and API key come from resources, and the broadcast flag, report counter and device
 * UUID come from Preferences. In debug mode the server getters ask ServerConfig on every call, so
 * a switch saved there takes effect at once. Otherwise they return the resource values cached
 * here. With no stored UUID, initialisation starts a tracking request, and getDeviceUuid returns
 * null until DeviceUuidCallback fills it.
 */
package jp.selvevel.iemo;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.gcm.GcmRegistration;

public class AppConfig {
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_RECEIVE_BROADCAST = "receive_broadcast";
    private static final String KEY_REPORT_VIEW_NUM = "report_view_num";
    private static final boolean debugMode = AppInfo.getResBoolean(R.bool.debug_mode);
    private static String baseServer;
    private static String apiServer;
    private static boolean receiveBroadcast = Preferences.getBoolean(KEY_RECEIVE_BROADCAST, true);
    /**
     * Defaults to 0, so the first nextReportViewNum returns 1.
     */
    private static int reportViewNum = Preferences.getInt(KEY_REPORT_VIEW_NUM, 0);
    /**
     * Package-private so DeviceUuidCallback can set it, and it writes under the same "device_uuid"
     * key.
     */
    static String deviceUuid = Preferences.getString(KEY_DEVICE_UUID, null);
    private static final String gcmSenderId;
    private static final String googleApiKey;

    static {
        // In debug mode the server URLs come from ServerConfig instead
        if (!debugMode) {
            baseServer = AppInfo.getResString(R.string.base_server);
            apiServer = AppInfo.getResString(R.string.api_server);
        }
        gcmSenderId = AppInfo.getResString(R.string.gcm_sender_id);
        googleApiKey = AppInfo.getResString(R.string.google_api_key);
        // Request a tracking UUID when none has been stored yet. This comes after the server URLs
        // are set, because the request is built from getApiServer().
        if (org.apache.commons.lang3.StringUtils.isEmpty(deviceUuid)) {
            ApiRequests.trackPlatform(new DeviceUuidCallback());
        }
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static String getBaseServer() {
        return debugMode ? ServerConfig.getBaseServerUrl() : baseServer;
    }

    public static String getApiServer() {
        return debugMode ? ServerConfig.getApiServerUrl() : apiServer;
    }

    public static String getGcmSenderId() {
        return gcmSenderId;
    }

    public static String getGoogleApiKey() {
        return googleApiKey;
    }

    public static boolean isReceiveBroadcast() {
        return receiveBroadcast;
    }

    public static String getDeviceUuid() {
        return deviceUuid;
    }

    public static void setReceiveBroadcast(boolean receiveBroadcast) {
        // Setting the current value again does nothing; a real change is saved and then reported
        // to GcmRegistration.
        if (AppConfig.receiveBroadcast != receiveBroadcast) {
            Preferences.putBoolean(KEY_RECEIVE_BROADCAST, receiveBroadcast);
            AppConfig.receiveBroadcast = receiveBroadcast;
            GcmRegistration.updateReceiveBroadcastFlag();
        }
    }

    public static int nextReportViewNum() {
        // The counter is incremented before it is saved; a stored 4 returns 5 and stores 5.
        reportViewNum++;
        Preferences.putInt(KEY_REPORT_VIEW_NUM, reportViewNum);
        return reportViewNum;
    }

    public static String buildUrl(String path) {
        // Plain concatenation with no separator, so the base and the path must supply the slash
        // between them themselves.
        return getBaseServer() + path;
    }
}
