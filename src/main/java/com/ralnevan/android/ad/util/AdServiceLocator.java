/*
 * Keeps one AdApiClient per process, made lazily from the config's api url on the first call that
 * asks to create it. Later calls return the same client even when create is false.
 */
package com.ralnevan.android.ad.util;

import android.content.Context;

import com.ralnevan.android.ad.api.AdApiClient;
import com.ralnevan.android.ad.base.AdConfig;
import com.ralnevan.android.ad.exception.AdServiceException;

/**
 * Hands out the one AdApiClient, made for the configured api url.
 */
public final class AdServiceLocator {
	/**
	 * Guarded by getApiClient's class lock. Once set it is never replaced, so the api url stays
	 * fixed for the process.
	 */
	private static AdApiClient apiClient;

	private AdServiceLocator() {
	}

	/**
	 * @param create whether to make the client if there is none yet
	 * @throws AdServiceException if there is no client and none can be made (no config)
	 */
	public static synchronized AdApiClient getApiClient(Context context, boolean create) throws AdServiceException {
		if (apiClient == null && create) {
			AdConfig cfg = AdConfig.getInstance(context);
			if (cfg == null) {
				throw new AdServiceException("The ad reporter is not configured");
			}
			apiClient = new AdApiClient(cfg.getServerConfig().getApiUrl());
		}
		if (apiClient == null) {
			throw new AdServiceException("No AdApiClient has been made");
		}
		return apiClient;
	}

	/**
	 * Whether the ad service can be called: the reporter is configured.
	 */
	public static boolean isAvailable(Context context) {
		// Also loads the config if it was not loaded yet.
		return AdConfig.getInstance(context) != null;
	}
}
