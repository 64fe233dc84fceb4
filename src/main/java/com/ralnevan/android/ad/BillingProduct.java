/*
 * Holds a product's id and price data, unchanged after construction. MapJsonSerializer writes and
 * reads these four fields under the same names, and BillingEvent copies three of them into its
 * body.
 */
package com.ralnevan.android.ad;

/**
 * A product on sale, with its price, registered through registerBillingProduct().
 */
public class BillingProduct {
	private final String productId;
	private final String priceLocale;
	private final Double price;
	private final String formattedPrice;

	public BillingProduct(String productId, String priceLocale, Double price, String formattedPrice) {
		this.productId = productId;
		this.priceLocale = priceLocale;
		this.price = price;
		this.formattedPrice = formattedPrice;
	}

	public String getProductId() {
		return productId;
	}

	public String getPriceLocale() {
		return priceLocale;
	}

	public Double getPrice() {
		return price;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}
}
