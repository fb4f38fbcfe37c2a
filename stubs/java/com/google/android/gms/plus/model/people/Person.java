/*
 * Stand-in for Google Play services' Plus Person: a Google+ profile (here only its display name).
 */
package com.google.android.gms.plus.model.people;

public interface Person {
	String getDisplayName();
}
