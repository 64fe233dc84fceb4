/*
 * Server choice for debug builds, kept in Preferences. It loads on class initialisation and
 * reloads after each saveSettings, so the getters match the last save. The resource URLs are the
 * defaults; the production switch picks the production resource URLs instead. A custom server uses
 * the URLs saved with it, falling back to the defaults when none were saved.
 */
package jp.selvevel.iemo;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.Preferences;

public class ServerConfig {
    private static String PREF_CUSTOM_API_SERVER = "custom_api_server";
    private static String PREF_CUSTOM_BASE_SERVER = "custom_base_server";
    private static String PREF_USE_CUSTOM_SERVER = "use_custom_server";
    private static String PREF_USE_PRODUCTION = "use_production";
    private static String apiServerUrl;
    private static String baseServerUrl;
    private static boolean useCustomServer;
    private static boolean useProduction;

    static {
        loadSettings();
    }

    public static boolean isUseProduction() {
        return useProduction;
    }

    public static boolean isUseCustomServer() {
        return useCustomServer;
    }

    public static String getBaseServerUrl() {
        return baseServerUrl;
    }

    public static String getApiServerUrl() {
        return apiServerUrl;
    }

    public static void saveSettings(boolean useProduction, boolean useCustomServer, String customBaseServer, String customApiServer) {
        Preferences.putBoolean(PREF_USE_PRODUCTION, useProduction);
        Preferences.putBoolean(PREF_USE_CUSTOM_SERVER, useCustomServer);
        // Custom URLs are written only while the custom server is on. Turning it off keeps the old
        // ones, which come back when it is turned on again.
        if (useCustomServer) {
            Preferences.putString(PREF_CUSTOM_BASE_SERVER, customBaseServer);
            Preferences.putString(PREF_CUSTOM_API_SERVER, customApiServer);
        }
        // Reloading keeps the cached URLs in step with what was just written.
        loadSettings();
    }

    // A custom server takes precedence over the production switch
    private static void loadSettings() {
        useProduction = Preferences.getBoolean(PREF_USE_PRODUCTION, false);
        useCustomServer = Preferences.getBoolean(PREF_USE_CUSTOM_SERVER, false);
        // The defaults are used when both switches are off. For example, with custom off and
        // production on, both URLs become the production resources.
        String baseServer = AppInfo.getResString(R.string.base_server);
        String apiServer = AppInfo.getResString(R.string.api_server);
        if (useCustomServer) {
            // Falls back to the resource default when no custom URL was ever saved.
            baseServer = Preferences.getString(PREF_CUSTOM_BASE_SERVER, baseServer);
        } else if (useProduction) {
            baseServer = AppInfo.getResString(R.string.production_base_server);
        }
        baseServerUrl = baseServer;
        if (useCustomServer) {
            apiServer = Preferences.getString(PREF_CUSTOM_API_SERVER, apiServer);
        } else if (useProduction) {
            apiServer = AppInfo.getResString(R.string.production_api_server);
        }
        apiServerUrl = apiServer;
    }
}
