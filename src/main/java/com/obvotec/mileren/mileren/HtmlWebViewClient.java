package com.obvotec.mileren.mileren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * HTMLActivity's WebViewClient: web and file pages open inside the viewer; any other scheme
 * (mailto:, tel:, market: ...) is handed to the app that handles it.
 */
public final class HtmlWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the WebView load these pages in place.
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // nothing handles it: stay on the page
        }
        // This returns true in both branches, so the WebView never tries to load another scheme
        // itself, even when no app handles it.
        return true;
    }
}
