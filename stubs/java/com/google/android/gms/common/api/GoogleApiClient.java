/*
 * Stand-in for Google Play services' GoogleApiClient (the connection to Google's services, here for Google+ sign-in).
 * Here connect() answers on the main thread: onConnected when the user has chosen one of the device's "com.google"
 * accounts (AccountManager) through ConnectionResult's resolution, else onConnectionFailed with SIGN_IN_REQUIRED and
 * that resolution. The chosen account is kept in the app's private prefs "com.google.android.gms" until
 * Plus.AccountApi.clearDefaultAccount.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	/** Stand-in's own: the type of the device's Google accounts. */
	public static final String ACCOUNT_TYPE = "com.google";
	private static final String PREFS = "com.google.android.gms";
	private static final String CHOSEN_ACCOUNT = "plus.account";

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected, connecting;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		connectionCallbacks = builder.connectionCallbacks;
		failedListeners = builder.failedListeners;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				if (getChosenAccount(context) != null) {
					connected = true;
					for (ConnectionCallbacks callbacks : connectionCallbacks)
						callbacks.onConnected(null);
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
					for (OnConnectionFailedListener listener : failedListeners)
						listener.onConnectionFailed(result);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Stand-in's own: remembers the account the user chose (its name), or forgets it (null). */
	public static void setChosenAccount(Context context, String accountName) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CHOSEN_ACCOUNT, accountName)
				.commit();
	}

	/** Stand-in's own: the device's "com.google" account the user chose, or null. */
	public static Account getChosenAccount(Context context) {
		String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CHOSEN_ACCOUNT, null);
		for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE))
			if (account.name.equals(name))
				return account;
		return null;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/** Google+ is the one service this stand-in offers, so there is nothing to choose. */
		public Builder addApi(Api api) {
			return this;
		}

		/** The stand-in asks for no permission beyond the account choice. */
		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
