/*
 * Answers whether the device has a connected network at the moment it is asked, using the system
 * ConnectivityManager's active network.
 */
package com.alletra.dealoftheday.uttility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkHelper {

	private Context context;

	public NetworkHelper(Context context) {
		this.context = context;
	}

	public boolean checkNetworkStatus() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as offline. A network
		// that is still connecting also counts as offline.
		return info != null && info.isConnected();
	}
}
