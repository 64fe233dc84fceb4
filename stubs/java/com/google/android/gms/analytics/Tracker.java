// Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker): no
// registry serves Play services. Hits are only logged, nothing is sent or recorded.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("GoogleAnalytics", "stand-in, not sent: " + params + " screen=" + screenName);
    }
}
