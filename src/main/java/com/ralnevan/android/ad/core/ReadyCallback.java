/*
 * A single hook, run synchronously by InitGate.runWhenReady on its caller's thread.
 */
package com.ralnevan.android.ad.core;

/**
 * Run by InitGate once the reporter is ready to send.
 */
public interface ReadyCallback {
	void onReady();
}
