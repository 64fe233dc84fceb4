package jp.selvevel.iemo.analytics;

import android.content.Context;

import com.ralnevan.android.ad.AdError;
import com.ralnevan.android.ad.AdEventReporter;
import com.ralnevan.android.ad.AnalyticsEvent;

import jp.obtarel.common.util.AppLogger;

/**
 * Per-send callback. It holds the event and context so a failure can be queued for
 * tryToResendQueuedEvents.
 */
final class AnalyticsEventCallback implements AdEventReporter.OnSendAnalyticsEventComplete{
  final AnalyticsEvent event;
  final boolean queueOnFailure;
  final Context context;

  AnalyticsEventCallback(AnalyticsEvent event, boolean queueOnFailure, Context context) {
    this.event = event;
    this.queueOnFailure = queueOnFailure;
    this.context = context;
  }

  /**
   * Event sent with success.
   */
  @Override
  public void onSuccess() {
    AppLogger.info("sendEvent Success: " + event.getEventId());
  }

  /**
   * @param error is an object the details the failure.
   */
  @Override
  public void onError(AdError error) {

        // Log the reason for the event reporting failure.
        if (AppLogger.isDebugEnabled()) {
          // Error details are logged only when debug logging is enabled.
          AppLogger.error("sendEvent Error:" + event.getEventId() + error.toString());
        }

        if (queueOnFailure) {
          // Queue the failed event for a later retry by AdEventReporter.tryToResendQueuedEvents().
          AdEventReporter.enqueueUnsentEvent(context, event);
        }

  }
}
