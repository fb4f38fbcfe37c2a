package com.alletra.dealoftheday.urlimageviewhelper;

import android.widget.ImageView;

/**
 * Loads an image URL into an ImageView through the UrlImageViewHelper library.
 */
public final class UrlImageViewHelper {

	private UrlImageViewHelper() {
	}

	public static void setUrlDrawable(ImageView imageView, String url) {
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, url);
	}
}
