package com.alletra.dealoftheday.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alletra.dealoftheday.form.ProductForm;
import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AvenuesParams;

/**
 * About and FAQ screen: shows the about_url or faq_url page of the deals, as AvenuesParams.URLTYPE
 * ("About" or "Faq") said when the screen was created.
 */
public class HelpAboutFragment extends Fragment {
	private WebView mWebView;
	// Read once: GDClubActivity sets URLTYPE just before it creates each of these screens.
	private final String mUrlType = AvenuesParams.URLTYPE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		// Links of the page open in this view, not in a browser.
		mWebView.setWebViewClient(new WebViewClient());

		ProductForm deals = CommonUtils.productList.get(0);
		if (mUrlType.equalsIgnoreCase("Faq"))
			mWebView.loadUrl(deals.getFaq_url());
		else
			mWebView.loadUrl(deals.getAbout_url());

		setHasOptionsMenu(true);
		return mWebView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}
}
