package com.alletra.dealoftheday.utils;

import android.content.Context;

/**
 * String values kept in the app's default shared preferences.
 */
public class PreferenceManager {

	/**
	 * A key never set reads as "".
	 */
	public static String getStringPreference(Context context, String key) {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void setStringPreference(Context context, String key, String value) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value)
				.commit();
	}
}
