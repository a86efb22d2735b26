/*
 * Keeps every link a page opens inside the same WebView, and hides the owning AboutActivity's
 * loading bar when a page finishes loading.
 */
package com.evrotro.app.ui.settings.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutWebViewClient extends WebViewClient {
    final AboutActivity activity;

    public AboutWebViewClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL into this view and returning true stops the system from handing the link
        // to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingBar.setVisibility(View.GONE);
    }
}
