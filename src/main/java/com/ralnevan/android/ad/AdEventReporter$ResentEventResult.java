package com.ralnevan.android.ad;

/**
 * A null error marks a successful resend. The event is null when decoding failed.
 */
public class AdEventReporter$ResentEventResult {
	private AdError error;
	private String eventId;
	private AdEvent event;
	
	protected AdEventReporter$ResentEventResult(AdError error, String eventId, AdEvent event) {
		this.error = error;
		this.eventId = eventId;
		this.event = event;
	}
	
	public AdError getError() {
		return error;
	}
	
	public String getEventId() {
		return eventId;
	}
	
	public AdEvent getEvent() {
		return event;
	}
}
