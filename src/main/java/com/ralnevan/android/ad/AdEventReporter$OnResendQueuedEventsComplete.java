package com.ralnevan.android.ad;

import java.util.List;

/**
 * Posted on the main thread; successes carry a null error.
 */
public interface AdEventReporter$OnResendQueuedEventsComplete {
	void onComplete(List<AdEventReporter$ResentEventResult> results);
}
