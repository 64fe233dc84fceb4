// Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism): no registry
// serves it. initialize only logs; no crash is reported anywhere.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {

    /**
     * This only logs, unlike Crittercism, which starts crash reporting for the app id.
     */
    public static synchronized void initialize(Context context, String appId) {
        Log.d("Crittercism", "stand-in, crash reporting off (app id " + appId + ")");
    }
}
