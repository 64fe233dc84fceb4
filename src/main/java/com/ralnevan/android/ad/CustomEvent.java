/*
 * Adds nothing but the caller's event id; its creation time is still taken when it is made.
 */
package com.ralnevan.android.ad;

/**
 * An in-app event of the app's own naming, sent through app.fireCustomEvent. Its id is the app's
 * event id, so isCustomEventSent() can tell whether it was ever reported.
 */
public class CustomEvent extends AdEvent {
	private static final long serialVersionUID = 1L;

	public CustomEvent(String eventId) {
		super(eventId);
	}
}
