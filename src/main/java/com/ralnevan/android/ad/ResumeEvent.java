/*
 * An analytics event named resume, carrying the common fields and whatever payload is put on it.
 */
package com.ralnevan.android.ad;

/**
 * The app came back to the foreground. Sent through app.fireInstall with isFirstLaunch false.
 */
public class ResumeEvent extends AnalyticsEvent {
	private static final long serialVersionUID = 1L;

	public ResumeEvent() {
		super("resume");
	}
}
