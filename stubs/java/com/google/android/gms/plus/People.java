/*
 * Stand-in for Google Play services' Plus People API. Here, on a connected client, getCurrentPerson is the chosen
 * "com.google" account with its display name from the account's user data "name" (null when not connected), and
 * loadVisible answers success with no people (the device knows no circles).
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class People {
	People() {
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		if (!client.isConnected())
			return null;
		android.accounts.Account account = GoogleApiClient.getChosenAccount(client.getContext());
		if (account == null)
			return null;
		final String name = AccountManager.get(client.getContext()).getUserData(account, "name");
		return new Person() {
			@Override
			public String getDisplayName() {
				return name;
			}
		};
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override
			public Status getStatus() {
				return new Status(CommonStatusCodes.SUCCESS);
			}

			@Override
			public PersonBuffer getPersonBuffer() {
				return new PersonBuffer(new ArrayList<Person>());
			}
		});
	}

	public interface LoadPeopleResult extends Result {
		PersonBuffer getPersonBuffer();
	}
}
