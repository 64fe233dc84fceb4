package com.ralnevan.android.ad;

/**
 * The callback to retrieve the result of {@code sendBillingEvent()} call.
 * 
 */
public interface AdEventReporter$OnSendBillingEventComplete {
	void onSuccess();
	void onError(AdError error);
}
