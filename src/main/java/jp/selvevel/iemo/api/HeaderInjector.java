package jp.selvevel.iemo.api;

import com.a.a.m;

import java.util.Map;

import d.a.a.a.d_2;
import jp.obtarel.common.api.ApiRequestHook;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.auth.AccountSession;

import org.json.JSONObject;

/**
 * Applied to every request built in ApiRequests. Authorization is added only while logged in and
 * the uuid only when d_2.b accepts it. X-OS-TYPE is always sent.
 */
final class HeaderInjector implements ApiRequestHook {

    @Override
    public void applyHeaders(Map<String, String> headers) {
        if (AccountSession.isLoggedIn()) {
            headers.put("Authorization", AccountSession.getAccessToken());
        }
        String uuid = AppConfig.getDeviceUuid();
        if (d_2.b(uuid)) {
            headers.put("X-App-Iemo-Uuid", uuid);
        }
        headers.put("X-OS-TYPE", "android");
    }

    @Override
    public boolean acceptResponse(m networkResponse, JSONObject jsonObject) {
        return false;
    }
}
