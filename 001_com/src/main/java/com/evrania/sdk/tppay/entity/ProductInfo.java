/*
 * One product's local price in a country, fixed at construction with getters only. Every field,
 * price and currency included, is a plain string, so values are kept exactly as given.
 */
package com.evrania.sdk.tppay.entity;

/**
 * Local price of one product in the payment country.
 */
public class ProductInfo {

	private String productId;
	private String country;
	private String currency;
	/**
	 * Kept as text; nothing here parses the price or checks its format.
	 */
	private String price;

	public ProductInfo(String productId, String country, String currency, String price) {
		this.productId = productId;
		this.country = country;
		this.currency = currency;
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public String getCountry() {
		return country;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "ProductInfo [productId=" + productId + ", country=" + country + ", currency="
				+ currency + ", price=" + price + "]";
	}
}
