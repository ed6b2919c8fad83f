/*
 * Keeps link clicks inside the same WebView by loading the URL there and reporting the click
 * handled.
 */
package com.soltevan.audiodroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InPlaceWebViewClient extends WebViewClient {
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
