/*
 * Stand-in for Google Analytics' ecommerce ProductAction: what was done with the hit's products (here a purchase),
 * with its transaction. Here it holds the values set and writes them into the hit (see HitBuilders).
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;

public class ProductAction {
	public static final String ACTION_PURCHASE = "purchase";

	private final String action;
	private String transactionId, transactionAffiliation;

	public ProductAction(String action) {
		this.action = action;
	}

	public ProductAction setTransactionId(String transactionId) {
		this.transactionId = transactionId;
		return this;
	}

	public ProductAction setTransactionAffiliation(String transactionAffiliation) {
		this.transactionAffiliation = transactionAffiliation;
		return this;
	}

	/** Stand-in's own: writes the action into a hit. */
	public void addTo(Map<String, String> hit) {
		hit.put("productAction", action);
		hit.put("transactionId", transactionId);
		hit.put("transactionAffiliation", transactionAffiliation);
	}
}
