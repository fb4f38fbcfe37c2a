/*
 * Stand-in for the Facebook Android SDK's FacebookError: an error answered by Facebook. Here AsyncFacebookRunner
 * reports with it a request it cannot answer.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
