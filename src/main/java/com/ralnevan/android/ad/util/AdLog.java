/*
 * Sends the reporter's debug and error messages to the platform log under the caller's tag.
 */
package com.ralnevan.android.ad.util;

import android.util.Log;

/**
 * The reporter's log.
 */
public final class AdLog {

	private AdLog() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
