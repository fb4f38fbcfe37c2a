package com.alletra.dealoftheday.uttility;

/**
 * Small helpers for building gateway requests.
 */
public class ServiceUtility {

	/**
	 * Gives "" for null, else the object itself.
	 */
	public static Object chkNull(Object pData) {
		return pData == null ? "" : pData;
	}

	/**
	 * Gives "key=value&", ready to append to a form body.
	 */
	public static String addToPostParams(String paramKey, String paramValue) {
		return paramKey + "=" + paramValue + "&";
	}
}
