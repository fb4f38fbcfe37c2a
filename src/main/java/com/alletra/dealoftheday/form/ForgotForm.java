package com.alletra.dealoftheday.form;

/**
 * Plain holder for the message of a forgot-password or logout reply.
 */
public class ForgotForm {

	String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
