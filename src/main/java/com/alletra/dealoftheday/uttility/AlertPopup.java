package com.alletra.dealoftheday.uttility;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

/**
 * Shows messages to the user: an alert with an OK button, or a long toast.
 */
public class AlertPopup {

	private Activity activity;

	public AlertPopup(Activity activity) {
		this.activity = activity;
	}

	/**
	 * buttons is the number of buttons; every caller asks for one, the OK button that closes it.
	 */
	public void showAlertPopup(String message, int buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", null);
		builder.show();
	}

	public void showToastPopup(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
