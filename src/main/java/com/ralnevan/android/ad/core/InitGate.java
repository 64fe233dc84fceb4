/*
 * Loads AdConfig, then runs the callback on the same thread before returning, whether or not a
 * config could be loaded.
 */
package com.ralnevan.android.ad.core;

import android.content.Context;

import com.ralnevan.android.ad.base.AdConfig;

/**
 * Holds sends until the reporter is set up. Setting up is loading AdConfig, which is done in
 * place, so the callback runs at once on the calling thread (which may be a background thread
 * without a Looper). Callers check the config themselves in onReady().
 */
public final class InitGate {

	private InitGate() {
	}

	public static void runWhenReady(Context context, ReadyCallback callback) {
		// The result is dropped; this call only fills AdConfig's cached instance.
		AdConfig.getInstance(context);
		callback.onReady();
	}
}
