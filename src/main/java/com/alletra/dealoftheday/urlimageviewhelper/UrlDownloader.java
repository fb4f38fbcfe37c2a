/*
 * Contract for pluggable URL fetchers: each reports which URLs it handles and whether caching is
 * allowed, and delivers the fetched stream through the callback.
 */
package com.alletra.dealoftheday.urlimageviewhelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public interface UrlDownloaderCallback {
        void onDownloadComplete(UrlDownloader d, InputStream stream, String filename);
    }

    public boolean canDownloadUrl(String url);
    public boolean allowCache();
    public void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable completion);
}
