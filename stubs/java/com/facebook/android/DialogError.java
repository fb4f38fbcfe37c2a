/*
 * Stand-in for the Facebook Android SDK's DialogError: the error a sign-in dialog reports. The authorize stand-in
 * shows no dialog, so it is never raised here; it exists as the type DialogListener.onError names.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
