/*
 * Loads every navigated URL in the same WebView by calling loadUrl and returning false.
 */
package com.obdenia.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlLoadingWebViewClient extends WebViewClient {
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		view.loadUrl(url);
		return false;
	}
	
}
