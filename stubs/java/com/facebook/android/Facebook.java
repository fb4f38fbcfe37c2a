/*
 * Stand-in for the Facebook Android SDK's Facebook class (sign-in with Facebook), which needs Facebook's app and
 * servers. Here the device's Facebook account in Android's AccountManager (type "com.facebook.auth.login") is the
 * signed-in user: authorize completes, on the main thread, only when the device has such an account; without one
 * nothing completes, as when the user never signs in.
 */
package com.facebook.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {
	static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	/** The device's Facebook account once authorize completed; null before. */
	Account account;
	Context context;

	/** The app id names the app to Facebook's servers, which this stand-in has no need of. */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return account != null;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0)
			return;
		account = accounts[0];
		context = activity.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new Bundle());
			}
		});
	}

	/** authorize here starts no activity, so no result of it ever comes back: nothing to do. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
