package com.pellazo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the promo web view and tells the engine each URL that finished loading.
 */
public class CrossPromoWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewHelper.nativeOnUrlLoad(url);
    }
}
