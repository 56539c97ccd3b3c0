/*
 * Holds the activity that the other helpers work through and the one cross-promo web view that
 * WebViewHelper shows. A back press goes back in that view's history or, with no history left,
 * removes the overlay that holds it.
 */
package com.pellazo;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class CrossPromoHelper {
    private static Activity mActivity = null;

    public static WebView mWebView = null;

    /**
     * Returns 1 when a web view is showing and so took the press, even if going back or removing
     * it then failed; returns 0 when none is showing.
     */
    public static int onBackPressed() {
        int result = 0;
        try {
            if (mWebView != null) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                else {
                    removeWebView();
                }
                result = 1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the overlay holding the web view and forgets the view.
     */
    static void removeWebView() {
        // The parent is the RelativeLayout that WebViewHelper.show built, and its parent is the
        // content FrameLayout it was added to. mWebView must not be null here.
        View rl = (View) mWebView.getParent();
        ((FrameLayout)rl.getParent()).removeView(rl);
        mWebView = null;
    }

    public static void setCurrentActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return mActivity;
    }
}
