/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. Here getErrorDialog gives a plain dialog naming the
 * error code, for a connection failure without a resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class GooglePlayServicesUtil {
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Google Play services");
		TextView message = new TextView(activity);
		message.setText("Google Play services error " + errorCode);
		dialog.setContentView(message);
		return dialog;
	}
}
