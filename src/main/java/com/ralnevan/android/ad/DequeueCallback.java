/*
 * Receives drained queue events plus entries that failed to deserialize.
 */
package com.ralnevan.android.ad;

import java.util.List;

interface DequeueCallback {
	void onDequeued(final List<AdEvent> events, List<AdEventReporter.ResentEventResult> errors);
}
