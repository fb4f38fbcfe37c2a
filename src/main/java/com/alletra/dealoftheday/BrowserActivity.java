/*
 * Shows one web page in a WebView that fills the screen; the address comes from the starting
 * intent's "Url" extra.
 */
package com.alletra.dealoftheday;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
