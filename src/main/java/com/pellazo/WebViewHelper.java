/*
 * Shows a full-screen web view over the current activity and removes it again, both posted to the
 * UI thread. show() wraps the view in a RelativeLayout laid over the activity's content, and
 * registers it in CrossPromoHelper.mWebView, where back presses and hide() find it. The two native
 * methods are implemented in the native library.
 */
package com.pellazo;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class WebViewHelper {
    public static native void nativeOnUrlLoad(String url);
    public static native void nativeOnCloseClick();

    public static void show(final String url) {
        CrossPromoHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built on the UI thread because views must be created and attached there. The
                    // same rlParams are reused when the layout is added as content.
                    RelativeLayout rl = new RelativeLayout(CrossPromoHelper.getCurrentActivity());
                    FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                    rl.setLayoutParams(rlParams);

                    WebView webView = new WebView(CrossPromoHelper.getCurrentActivity());
                    webView.setScrollContainer(true);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The web view both fills the wrapper and is pinned to its bottom edge.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    webView.setLayoutParams(params);

                    rl.addView(webView);

                    // addContentView adds the wrapper on top of the existing content rather than
                    // replacing it.
                    CrossPromoHelper.getCurrentActivity().addContentView(rl, rlParams);

                    webView.loadUrl(url);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new CrossPromoWebViewClient());
                    // The reference is stored last, so if any earlier step throws, the helper
                    // keeps its previous view, or null.
                    CrossPromoHelper.mWebView = webView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the UI thread, removes the overlay that show() added and forgets its web view, as
     * CrossPromoHelper.onBackPressed does when there is no page to go back to.
     */
    public static void hide() {
        CrossPromoHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked on the UI thread, so a view that show() has not yet registered is
                    // not removed.
                    if (CrossPromoHelper.mWebView != null) {
                        CrossPromoHelper.removeWebView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
