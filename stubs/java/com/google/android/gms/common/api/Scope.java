/*
 * Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for (here only
 * Plus.SCOPE_PLUS_LOGIN; the stand-in grants nothing by scope).
 */
package com.google.android.gms.common.api;

public class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
