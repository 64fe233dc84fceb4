/*
 * Pairs the two send targets read from the manifest. AdServiceLocator builds its client from the
 * api url, and the analytics url is kept as given.
 */
package com.ralnevan.android.ad.base;

/**
 * Where the reporter sends: the JSON-RPC api url and the analytics url.
 */
public class AdServerConfig {
	private final String apiUrl;
	private final String analyticsUrl;

	public AdServerConfig(String apiUrl, String analyticsUrl) {
		this.apiUrl = apiUrl;
		this.analyticsUrl = analyticsUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public String getAnalyticsUrl() {
		return analyticsUrl;
	}
}
