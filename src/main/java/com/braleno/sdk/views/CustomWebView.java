package com.braleno.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for ad HTML: links are not followed inside it but handed to its listener.
 */
public class CustomWebView extends WebView {
    private WebViewListener listener;

    public interface WebViewListener {
        /**
         * Returns a url to load in place of the clicked one, or null to stay.
         */
        String onUrlClicked(String url);

        void onError(String url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    String next = listener.onUrlClicked(url);
                    if (next != null) {
                        view.loadUrl(next);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.onError(request.getUrl().toString());
                }
            }
        });
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void loadContent(String baseUrl, String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}
