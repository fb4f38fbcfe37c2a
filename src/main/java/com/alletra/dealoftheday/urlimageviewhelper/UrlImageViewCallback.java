/*
 * Receives the view, bitmap and URL after an image loads, flagging cache hits.
 */
package com.alletra.dealoftheday.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
