/*
 * Gives every event an id and its creation time, both fixed when it is made, plus a send-time
 * stamp that the send path sets and clears. Subclasses add what they send.
 */
package com.ralnevan.android.ad;

import java.io.Serializable;
import java.util.UUID;

/**
 * An event the reporter sends. Events are Java-serialized into the resend queue, so every field
 * must be serializable.
 */
public abstract class AdEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String eventId;
	/**
	 * Milliseconds since the epoch, read once in the constructor, so a resent event keeps the time
	 * it was first made.
	 */
	private final Long createdTS;
	/**
	 * Stamped with the send time when the event is sent; cleared when it is taken from the resend
	 * queue.
	 */
	private Long originalClientTS;

	protected AdEvent() {
		this(UUID.randomUUID().toString());
	}

	protected AdEvent(String eventId) {
		this.eventId = eventId;
		this.createdTS = System.currentTimeMillis();
	}

	public String getEventId() {
		return eventId;
	}

	public Long getCreatedTS() {
		return createdTS;
	}

	public Long getOriginalClientTS() {
		return originalClientTS;
	}

	public void setOriginalClientTS(Long originalClientTS) {
		this.originalClientTS = originalClientTS;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[eventId=" + eventId + ", createdTS=" + createdTS + ", originalClientTS=" + originalClientTS + "]";
	}
}
