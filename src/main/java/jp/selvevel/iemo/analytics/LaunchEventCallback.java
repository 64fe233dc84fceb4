/*
 * Receives the outcome of a launch event send and only logs it, appending the error on failure;
 * nothing is queued.
 */
package jp.selvevel.iemo.analytics;

import com.ralnevan.android.ad.AdError;
import com.ralnevan.android.ad.AdEventReporter;

import jp.obtarel.common.util.AppLogger;

final class LaunchEventCallback implements AdEventReporter.OnSendLaunchEventComplete {
  @Override
  public void onSuccess(boolean isFirst, String userId) {
    AppLogger.error("sendLaunchEvent Success");
  }

  /**
   * @param error is an object the details the failure.
   */
  @Override
  public void onError(AdError error) {
    AppLogger.error("sendLaunchEvent Error: " + error);
  }
}
