/*
 * Stand-in for Google Analytics' HitBuilders: build() gives the hit's fields as a map for Tracker.send. Field names
 * here: "hitType" ("screenview" or "event"), "category", "action", "productAction", "transactionId",
 * "transactionAffiliation", and per added product n (from 1) "product<n>.id", ".name", ".price", ".quantity".
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> hit = new LinkedHashMap<String, String>();
		private int products;

		public ScreenViewBuilder() {
			hit.put("hitType", "screenview");
		}

		public ScreenViewBuilder addProduct(Product product) {
			products++;
			product.addTo(hit, "product" + products + ".");
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			action.addTo(hit);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}

	public static class EventBuilder {
		private final Map<String, String> hit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			hit.put("hitType", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}
}
