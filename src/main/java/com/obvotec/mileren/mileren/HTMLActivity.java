/*
 * Shows a web page or local HTML file in a WebView taken from a WebViewConstraintBinding. onCreate
 * inflates the binding, installs it as the content view, stores the WebView, attaches
 * HtmlWebViewClient and TitleChromeClient, turns on JavaScript, DOM storage and file and content
 * access, then loads the "URL" extra. Both the back key and the action-bar up arrow walk back
 * through the page history first and close the screen only when no earlier page remains.
 */
package com.obvotec.mileren.mileren;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.security.NetworkSecurityPolicy;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.WebViewConstraintBinding;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class HTMLActivity extends MilerenActivity {
    /**
     * Assigned once in onCreate; the WebView is read from it immediately afterwards.
     */
    private WebViewConstraintBinding binding;
    public WebView webView;

    /**
     * Throws UninitializedPropertyAccessException before onCreate has run; the null return is
     * never reached.
     */
    public final WebView getWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            return webView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        return null;
    }

    public final void setWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "<set-?>");
        this.webView = webView;
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links the first two presses go back a page each and the
        // third leaves the activity.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        WebViewConstraintBinding inflate = WebViewConstraintBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        WebViewConstraintBinding webViewConstraintBinding = inflate;
        this.binding = webViewConstraintBinding;
        if (webViewConstraintBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewConstraintBinding = null;
        }
        ConstraintLayout root = webViewConstraintBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        setContentView(root);
        WebViewConstraintBinding webViewConstraintBinding2 = this.binding;
        if (webViewConstraintBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewConstraintBinding2 = null;
        }
        WebView webView = webViewConstraintBinding2.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        setWebView(webView);
        getWebView().setWebViewClient(new HtmlWebViewClient());
        // Page titles then become the activity title, except ones that start with "http".
        getWebView().setWebChromeClient(new TitleChromeClient());
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setDomStorageEnabled(true);
        getWebView().getSettings().setAllowContentAccess(true);
        getWebView().getSettings().setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(true);
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        String url = getIntent().getStringExtra("URL");
        // A missing extra throws NullPointerException here, before anything is loaded.
        Intrinsics.checkNotNull(url);
        // Web addresses load directly, existing local paths as file URLs
        if (StringsKt.contains(url, "http", false)) {
            getWebView().loadUrl(url);
        } else if (new File(url).exists()) {
            getWebView().loadUrl("file://" + url);
        }
        // The up arrow shown here is handled in onOptionsItemSelected.
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Routing up through onBackPressed gives it the same history walk as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
