/*
 * Stand-in for Google Play services' CommonStatusCodes: the status codes of API calls (here only success).
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
	public static final int SUCCESS = 0;
}
