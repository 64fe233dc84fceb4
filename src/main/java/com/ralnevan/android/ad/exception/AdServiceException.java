/*
 * A checked exception carrying only a message, thrown by AdServiceLocator when no api client can
 * be had.
 */
package com.ralnevan.android.ad.exception;

/**
 * The ad service cannot be used, for example because the reporter is not configured.
 */
public class AdServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdServiceException(String message) {
		super(message);
	}
}
