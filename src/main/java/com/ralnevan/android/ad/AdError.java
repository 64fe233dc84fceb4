/*
 * Carries why a send failed: a kind, a code and a message, built from an exception, a server error
 * or plain values. Only the kind is read back, and toString shows the rest for logs.
 */
package com.ralnevan.android.ad;

import com.ralnevan.android.ad.base.HttpFailure;

/**
 * Why an event could not be sent. Only NETWORK_ERROR puts an event back on the resend queue.
 */
public class AdError {

	public enum ErrorType {
		/** The reporter is not configured, or its own data could not be read or written. */
		INTERNAL_ERROR,
		/** The server could not be reached. */
		NETWORK_ERROR,
		/** The server answered with an error. */
		SERVER_ERROR,
		/** The request could not be built. */
		INVALID_REQUEST
	}

	private final ErrorType errorType;
	/**
	 * 0 when the error came without a code, as from the kind-only and exception constructors.
	 */
	private final int errorCode;
	private final String message;
	private final Throwable cause;

	public AdError(ErrorType errorType) {
		this(errorType, 0, null, null);
	}

	public AdError(ErrorType errorType, Throwable cause) {
		// The message is the exception's toString, so it includes the exception's class name; a
		// null cause leaves the message null.
		this(errorType, 0, cause != null ? cause.toString() : null, cause);
	}

	public AdError(ErrorType errorType, HttpFailure failure) {
		// Keeps the server's code and description; no exception is kept.
		this(errorType, failure.getErrorCode(), failure.getDescription(), null);
	}

	public AdError(ErrorType errorType, int errorCode, String message) {
		this(errorType, errorCode, message, null);
	}

	/**
	 * An error the server reported: SERVER_ERROR.
	 */
	public AdError(HttpFailure failure) {
		this(ErrorType.SERVER_ERROR, failure);
	}

	private AdError(ErrorType errorType, int errorCode, String message, Throwable cause) {
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.message = message;
		this.cause = cause;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	@Override
	public String toString() {
		return "AdError[" + errorType + ", code=" + errorCode + ", message=" + message + "]";
	}
}
