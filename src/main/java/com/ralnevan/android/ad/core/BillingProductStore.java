/*
 * Reads the registered billing products back from private preferences. They are kept there as one
 * JSON text, which MapJsonSerializer turns into a map by product id.
 */
package com.ralnevan.android.ad.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevan.android.ad.BillingProduct;
import com.ralnevan.android.ad.util.MapJsonSerializer;

import java.util.HashMap;

/**
 * The registered billing products, kept as one JSON text under "BillingProducts".
 */
public final class BillingProductStore {
	private static final String PREFERENCE_TAG = "com.ralnevan.android.ad.AdEventReporter.billingProducts";
	private static final String BILLING_PRODUCTS_KEY = "BillingProducts";

	private BillingProductStore() {
	}

	/**
	 * @return null when context is null
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			return null;
		}
		// Each call asks the context for the preferences again, so the products are reread on
		// every getProducts.
		return context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE);
	}

	/**
	 * @return the registered products by product id; empty when none or unreadable
	 */
	public static HashMap<String, BillingProduct> getProducts(Context context) {
		SharedPreferences settings = getPreferences(context);
		if (settings == null) {
			return new HashMap<String, BillingProduct>();
		}
		// A missing key passes null, which MapJsonSerializer turns into an empty map.
		return MapJsonSerializer.fromJson(settings.getString(BILLING_PRODUCTS_KEY, null));
	}
}
