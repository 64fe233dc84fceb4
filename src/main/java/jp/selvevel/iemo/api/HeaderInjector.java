package jp.selvevel.iemo.api;

import com.android.volley.NetworkResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.api.ApiRequestHook;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.auth.AccountSession;

import org.json.JSONObject;

/**
 * Applied to every request built in ApiRequests. Authorization is added only while logged in and
 * the uuid only when StringUtils.isNotEmpty accepts it. X-OS-TYPE is always sent.
 */
final class HeaderInjector implements ApiRequestHook {

    @Override
    public void applyHeaders(Map<String, String> headers) {
        if (AccountSession.isLoggedIn()) {
            headers.put("Authorization", AccountSession.getAccessToken());
        }
        String uuid = AppConfig.getDeviceUuid();
        if (StringUtils.isNotEmpty(uuid)) {
            headers.put("X-App-Iemo-Uuid", uuid);
        }
        headers.put("X-OS-TYPE", "android");
    }

    @Override
    public boolean acceptResponse(NetworkResponse networkResponse, JSONObject jsonObject) {
        return false;
    }
}
