package com.alletra.dealoftheday.form;

/**
 * Plain holder for the order number the server gives a new order.
 */
public class OrderEntryForm {

	String orderId;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
