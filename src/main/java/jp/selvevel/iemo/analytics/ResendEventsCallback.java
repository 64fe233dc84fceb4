package jp.selvevel.iemo.analytics;

import com.ralnevan.android.ad.AdEventReporter;

import java.util.Iterator;
import java.util.List;

import jp.obtarel.common.util.AppLogger;

/**
 * Receives one result per queued event after a resend attempt. A non-null error means that event
 * failed again. Outcomes are only logged, and no event is queued again from here.
 */
final class ResendEventsCallback implements AdEventReporter.OnResendQueuedEventsComplete {

  /**
   * Called when the re-send of the queued events completed.
   *
   * @param resultList list containing the result of each resend, one element per event
   */
  @Override
  public void onComplete(List<AdEventReporter.ResentEventResult> resultList) {

    // Iterate through the events
    AdEventReporter.ResentEventResult result;
    for (Iterator<AdEventReporter.ResentEventResult> it = resultList.iterator(); it.hasNext(); ) {
      result = it.next();
      if (result.getError() != null) {
        AppLogger.error("Fatal error while trying to re-send event:" + result.getEventId());
      } else {
        AppLogger.debug("Successfully re-sent event:" + result.getEventId());
      }
    }
  }
}
