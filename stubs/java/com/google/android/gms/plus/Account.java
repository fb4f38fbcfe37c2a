/*
 * Stand-in for Google Play services' Plus Account API. Here getAccountName is the name (e-mail) of the chosen
 * "com.google" account on a connected client (null otherwise), and clearDefaultAccount forgets the choice, so the
 * next connect asks for sign-in again.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
	Account() {
	}

	public String getAccountName(GoogleApiClient client) {
		android.accounts.Account account = GoogleApiClient.getChosenAccount(client.getContext());
		return client.isConnected() && account != null ? account.name : null;
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		GoogleApiClient.setChosenAccount(client.getContext(), null);
	}
}
