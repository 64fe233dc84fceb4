/*
 * Adds the product id to the analytics body and, when the product was registered, its locale,
 * price and formatted price. These are looked up in the store each time the event is turned into
 * JSON.
 */
package com.ralnevan.android.ad;

import android.content.Context;

import com.ralnevan.android.ad.core.BillingProductStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase of a product, posted to the analytics server with the product's price as registered
 * through registerBillingProduct().
 */
public class BillingEvent extends AnalyticsEvent {
	private static final long serialVersionUID = 1L;

	private final String productId;

	public BillingEvent(String productId) {
		super("billing");
		this.productId = productId;
	}

	@Override
	public JSONObject toJson(Context context, Long clientTs) throws JSONException {
		JSONObject json = super.toJson(context, clientTs);
		json.put("product_id", productId);
		// An unregistered id gives null here, and the body then carries only the product id.
		BillingProduct product = BillingProductStore.getProducts(context).get(productId);
		if (product != null) {
			json.put("price_locale", product.getPriceLocale());
			json.put("price", product.getPrice());
			json.put("formatted_price", product.getFormattedPrice());
		}
		return json;
	}
}
