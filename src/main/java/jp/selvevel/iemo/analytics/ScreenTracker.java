package jp.selvevel.iemo.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

/**
 * Sends screen views to Google Analytics through one tracker that is created on first use.
 */
public class ScreenTracker {

  /***
   * The GoogleAnalytics tracker instance
   */
  private static Tracker tracker;

  /**
   * Gets the default tracker to send screen names
   */
  private static Tracker getTracker() {
    if (tracker == null) {
      // The tracker is configured from R.xml.global_tracker and reused for all later screens.
      tracker = GoogleAnalytics.getInstance(IemoApp.getInstance()).newTracker(R.xml.global_tracker);
    }
    return tracker;
  }

  /***
   * Send a screen name to the tracker
   *
   * @param screenName the screen to send
   */
  public static void trackScreen(String screenName) {
    Tracker t = getTracker();
    // The screen name stays set on the tracker and is attached to the hit built next.
    t.setScreenName(screenName);
    t.send(new HitBuilders.AppViewBuilder().build());
  }
}
