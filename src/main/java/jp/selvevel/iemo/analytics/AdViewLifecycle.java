package jp.selvevel.iemo.analytics;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Null-tolerant wrappers, so callers can forward lifecycle calls whether or not an ad view was
 * created.
 */
public class AdViewLifecycle {


  /**
   * Resumes the ad view, if there is one.
   */
  public static void resumeAd(PublisherAdView publisherAdView) {
    if (publisherAdView != null) {
      publisherAdView.resume();
    }
  }

  /**
   * Pauses the ad view, if there is one.
   */
  public static void pauseAd(PublisherAdView publisherAdView) {
    if (publisherAdView != null) {
      publisherAdView.pause();
    }
  }

  /**
   * Destroys the ad view, if there is one.
   */
  public static void destroyAd(PublisherAdView publisherAdView) {
    if (publisherAdView != null) {
      publisherAdView.destroy();
    }
  }
}
