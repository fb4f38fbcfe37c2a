package com.alletra.ccavenue.dto;

/**
 * One card (or bank, wallet) of a payment option, as the gateway's getJsonDataVault lists it.
 */
public class CardTypeDTO {
	private String cardName, cardType, payOptType, dataAcceptedAt, status;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setPayOptType(String payOptType) {
		this.payOptType = payOptType;
	}

	public void setDataAcceptedAt(String dataAcceptedAt) {
		this.dataAcceptedAt = dataAcceptedAt;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
