// Stand-in for the GrowthPush Android SDK (com.growthpush.GrowthPush): no registry serves it.
// Every call is only logged; nothing is sent or kept.
package com.growthpush;

import android.content.Context;
import android.util.Log;

import com.growthpush.model.Environment;

public class GrowthPush {

    private static final String TAG = "GrowthPush";
    private static final GrowthPush instance = new GrowthPush();

    private GrowthPush() {
    }

    public static GrowthPush getInstance() {
        return instance;
    }

    /**
     * context, secret and debug are ignored; the real SDK authenticates the application with the
     * secret.
     */
    public GrowthPush initialize(Context context, int applicationId, String secret,
                                 Environment environment, boolean debug) {
        Log.d(TAG, "stand-in initialize: application " + applicationId + ", " + environment);
        return this;
    }

    public void registerClient(String registrationId) {
        Log.d(TAG, "stand-in registerClient: " + registrationId);
    }

    public void setDeviceTags() {
        Log.d(TAG, "stand-in setDeviceTags");
    }

    public void setTag(String name, String value) {
        Log.d(TAG, "stand-in setTag: " + name + "=" + value);
    }
}
