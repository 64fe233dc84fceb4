/*
 * Holds a server-reported error code and its description, as AdApiClient and AdHttpClient read
 * them from an answer's error object. A missing code reads as 0 and a missing message as an empty
 * string.
 */
package com.ralnevan.android.ad.base;

/**
 * An error the server reported in its answer: its code and description.
 */
public class HttpFailure {
	private final int errorCode;
	private final String description;

	public HttpFailure(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "HttpFailure[" + errorCode + ": " + description + "]";
	}
}
