/*
 * Converts between a map of billing products and one JSON object keyed by product id, each value
 * holding the product's four fields by name. BillingProductStore keeps the text and reads it back.
 */
package com.ralnevan.android.ad.util;

import com.ralnevan.android.ad.BillingProduct;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Billing products by product id, to and from JSON text.
 */
public final class MapJsonSerializer {
	private static final String TAG = "MapJsonSerializer";

	private MapJsonSerializer() {
	}

	/**
	 * @return the JSON text, or null if it could not be made
	 */
	public static String toJson(Map<String, BillingProduct> products) {
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, BillingProduct> entry : products.entrySet()) {
				BillingProduct product = entry.getValue();
				JSONObject item = new JSONObject();
				item.put("productId", product.getProductId());
				item.put("priceLocale", product.getPriceLocale());
				item.put("price", product.getPrice());
				item.put("formattedPrice", product.getFormattedPrice());
				// The map key, not the product's own id, names the entry, and fromJson restores it
				// as the key.
				json.put(entry.getKey(), item);
			}
			return json.toString();
		} catch (JSONException e) {
			AdLog.error(TAG, "toJson: " + e);
			return null;
		}
	}

	/**
	 * @return the products in the JSON text; empty when the text is null or unreadable
	 */
	public static HashMap<String, BillingProduct> fromJson(String text) {
		HashMap<String, BillingProduct> products = new HashMap<String, BillingProduct>();
		if (text == null) {
			return products;
		}
		try {
			JSONObject json = new JSONObject(text);
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// getJSONObject and getString throw when a field is missing or of the wrong type,
				// which ends the loop.
				JSONObject item = json.getJSONObject(key);
				products.put(key, new BillingProduct(item.getString("productId"), item.getString("priceLocale"),
						item.getDouble("price"), item.getString("formattedPrice")));
			}
		} catch (JSONException e) {
			// Products read before the bad entry stay in the map, so a partly broken text gives a
			// partial map rather than an empty one.
			AdLog.error(TAG, "fromJson: " + e);
		}
		return products;
	}
}
