/*
 * Binds a layout whose ConstraintLayout root holds a WebView, exposing the WebView and the root as
 * typed references. Either inflate overload ends in bind, which throws if the WebView is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

public final class WebViewConstraintBinding {

    private final ConstraintLayout root;

    public final WebView webView;

    private WebViewConstraintBinding(
            ConstraintLayout root,
            WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static WebViewConstraintBinding inflate(LayoutInflater inflater) {
        // Shortcut for inflating with no parent. With a null parent, the layout_ attributes on the
        // root are not turned into LayoutParams, so whoever adds the view must supply them.
        return inflate(inflater, null, false);
    }

    public static WebViewConstraintBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View itemView = inflater.inflate(LayoutIds.webViewConstraint, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static WebViewConstraintBinding bind(View itemView) {
        int viewId;

        // This layout's WebView must carry ViewIds.constraintWebView. The RelativeLayout-rooted
        // variant looks for ViewIds.relativeWebView instead.
        viewId = ViewIds.constraintWebView;
        WebView webView = (WebView) ViewBindings.findChildViewById(itemView, viewId);
        if (webView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // The root cast throws ClassCastException unless the top view is a ConstraintLayout.
        return new WebViewConstraintBinding(
                (ConstraintLayout) itemView,
                webView);
    }

    // Always throws; the return type only lets callers write "return".
    private static WebViewConstraintBinding throwInappropriateViewIdException(View itemView, int viewId) {
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
