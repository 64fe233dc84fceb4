/*
 * Handles the tracking request AppConfig starts. On success it stores the response's "uuid" in
 * AppConfig and in Preferences, and on error it only logs. With nothing stored, the next process
 * start requests the UUID again.
 */
package jp.selvevel.iemo;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.util.Preferences;

final class DeviceUuidCallback implements ApiCallback {
    DeviceUuidCallback() {
    }

    @Override
    public void onSuccess(ApiResult result) {
        String deviceUuid = JsonHelper.getString(result.getResponse(), "uuid");
        AppConfig.deviceUuid = deviceUuid;
        Preferences.putString("device_uuid", deviceUuid);
    }

    @Override
    public void onError(ApiError error) {
        AppLogger.error("Could not get tracking id");
    }
}
