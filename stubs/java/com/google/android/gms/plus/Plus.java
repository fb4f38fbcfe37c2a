/*
 * Stand-in for Google Play services' Plus (Google+ sign-in and profile). Here the profile is the device's
 * "com.google" account chosen through GoogleApiClient's sign-in (see People and Account).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}
}
