/*
 * Binds a layout whose RelativeLayout root holds a WebView, exposing both as typed references.
 * Both inflate overloads end in bind, which throws if the WebView is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

public final class WebViewRelativeBinding {

    private final RelativeLayout root;

    public final WebView webView;

    private WebViewRelativeBinding(
            RelativeLayout root,
            WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static WebViewRelativeBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the inflater cannot build LayoutParams from the root's
        // layout_ attributes, leaving sizing to whoever adds the view.
        return inflate(inflater, null, false);
    }

    public static WebViewRelativeBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View itemView = inflater.inflate(LayoutIds.webViewRelative, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        // bind receives the inflated root itself, since attachToRoot was false and the inflater
        // returned the new view rather than the parent.
        return bind(itemView);
    }

    public static WebViewRelativeBinding bind(View itemView) {
        int viewId;

        viewId = ViewIds.relativeWebView;
        WebView webView = (WebView) ViewBindings.findChildViewById(itemView, viewId);
        if (webView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // A RelativeLayout top view is required here. Any other root type throws
        // ClassCastException.
        return new WebViewRelativeBinding(
                (RelativeLayout) itemView,
                webView);
    }

    // Always throws; the return type only lets callers write "return".
    private static WebViewRelativeBinding throwInappropriateViewIdException(View itemView, int viewId) {
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
