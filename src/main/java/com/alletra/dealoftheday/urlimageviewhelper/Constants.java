/*
 * Shared logging switch, log tag and API-level threshold for the image helper.
 */
package com.alletra.dealoftheday.urlimageviewhelper;

public interface Constants {
	static final boolean LOG_ENABLED = false;
	static final String LOGTAG = "UrlImageViewHelper";
	
	static final int HONEYCOMB = 11;

}
