// Stand-in for Google Play services analytics (com.google.android.gms.analytics.HitBuilders): no
// registry serves Play services. Builds the parameter map of a screen (app view) hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * This builder has no setters. The SDK's builder can add fields, such as custom dimensions,
     * before build.
     */
    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("&t", "appview");
            return params;
        }
    }
}
