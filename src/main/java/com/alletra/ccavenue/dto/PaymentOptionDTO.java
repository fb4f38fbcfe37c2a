package com.alletra.ccavenue.dto;

/**
 * One payment option of the gateway: its id (e.g. "OPTCRDC") and its display name.
 */
public class PaymentOptionDTO {
	private String payOptId, payOptName;

	public PaymentOptionDTO(String payOptId, String payOptName) {
		this.payOptId = payOptId;
		this.payOptName = payOptName;
	}

	public String getPayOptId() {
		return payOptId;
	}

	public String getPayOptName() {
		return payOptName;
	}

	public void setPayOptName(String payOptName) {
		this.payOptName = payOptName;
	}
}
