/*
 * Stand-in for the ad service (com.ralnevan.android.ad's event endpoints), part of the replacement
 * API server for the app's tests and start (not the real service). The ad service is not rebuilt:
 * it answers the reporter's calls as BRIEF.md's contract says and records what arrived.
 *   POST /ad/api         JSON-RPC {method, params, id}: app.fireInstall, app.fireCustomEvent, promotion.fireClick
 *   POST /ad/analytics/  an analytics event (any JSON object), answered {}
 *   GET  /ad/events      the recorded events, oldest first
 */
package iemo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import iemo.stub.ApiServer.HttpError;
import iemo.stub.ApiServer.Req;

import java.util.ArrayList;
import java.util.List;

class AdRoutes {
    private final List<JsonObject> events = new ArrayList<>();
    private final String base;

    AdRoutes(String base) {
        this.base = base;
    }

    List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    Object handle(Req r) throws HttpError {
        if (r.method.equals("GET") && r.path.equals("/events")) {
            JsonArray a = new JsonArray();
            events.forEach(a::add);
            return a;
        }
        if (r.method.equals("POST") && (r.path.equals("/analytics/") || r.path.equals("/analytics"))) {
            if (r.body.size() == 0) throw new HttpError(400, "empty analytics event");
            record("analytics", null, r.body);
            return new JsonObject();
        }
        if (r.method.equals("POST") && r.path.equals("/api")) return rpc(r);
        throw new HttpError(404, "no ad route " + r.method + " " + r.path);
    }

    private Object rpc(Req r) throws HttpError {
        JsonElement method = r.body.get("method"), id = r.body.get("id"), params = r.body.get("params");
        if (method == null || !method.isJsonPrimitive()) throw new HttpError(400, "missing method");
        JsonObject out = new JsonObject();
        JsonObject result = new JsonObject();
        switch (method.getAsString()) {
            case "app.fireInstall":
                result.addProperty("trackingUrl", "");
                result.addProperty("isLaunchBrowser", false);
                break;
            case "app.fireCustomEvent":
                break;
            case "promotion.fireClick":
                JsonElement url = params != null && params.isJsonObject() ? params.getAsJsonObject().get("url") : null;
                result.addProperty("url", url != null && url.isJsonPrimitive() ? url.getAsString() : base + "/");
                break;
            default:
                JsonObject err = new JsonObject();
                err.addProperty("code", -32601);
                err.addProperty("message", "method not found: " + method.getAsString());
                out.add("error", err);
                out.add("id", id);
                return out;
        }
        record("rpc", method.getAsString(), params);
        out.add("result", result);
        out.add("id", id);
        return out;
    }

    private void record(String kind, String method, JsonElement body) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", kind);
        if (method != null) e.addProperty("method", method);
        e.add(kind.equals("rpc") ? "params" : "event", body);
        e.addProperty("received_at", Store.time(System.currentTimeMillis()));
        events.add(e);
    }
}
