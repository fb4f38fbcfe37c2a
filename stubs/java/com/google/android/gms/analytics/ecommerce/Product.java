/*
 * Stand-in for Google Analytics' ecommerce Product: a product of an enhanced-ecommerce hit. Here it holds the values
 * set and writes them into the hit (see HitBuilders).
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;

public class Product {
	private String id, name;
	private double price;
	private int quantity;

	public Product setId(String id) {
		this.id = id;
		return this;
	}

	public Product setName(String name) {
		this.name = name;
		return this;
	}

	public Product setPrice(double price) {
		this.price = price;
		return this;
	}

	public Product setQuantity(int quantity) {
		this.quantity = quantity;
		return this;
	}

	/** Stand-in's own: writes the product into a hit, each field name after the prefix. */
	public void addTo(Map<String, String> hit, String prefix) {
		hit.put(prefix + "id", id);
		hit.put(prefix + "name", name);
		hit.put(prefix + "price", String.valueOf(price));
		hit.put(prefix + "quantity", String.valueOf(quantity));
	}
}
