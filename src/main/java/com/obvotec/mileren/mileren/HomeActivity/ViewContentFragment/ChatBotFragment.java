/*
 * Fragment that shows a chat page in a WebView. onCreate reads the "uri", "name" and "userid"
 * arguments, and takes the location and HMAC key from the "loc" and "key" query parameters of the
 * uri. Fragment lifecycle runs onCreate before onViewCreated. There the page URL is built from the
 * location, the first name and the user id. The URL is signed with HMAC-SHA256 over that exact
 * string, then loaded. Without arguments, the default name and id are used, and the key and
 * location stay null.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obvotec.mileren.mileren.R;
import com.google.android.gms.common.util.Hex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChatBotFragment extends Fragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_URI = "uri";
    private static final String ARG_USER_ID = "userid";
    public static final Companion Companion = new Companion(null);
    /**
     * These defaults apply only when no arguments bundle is given. With a bundle, a missing key
     * overwrites them with null, because Bundle.getString returns null for absent keys.
     */
    private String firstName = "jamie";
    private String location;
    private String apiKey;

    private String userId = "jamiemorgan";
    public WebView webView;
    private String url;

    /**
     * Computes HMAC-SHA256 of the UTF-8 message, keyed by the UTF-8 bytes of apiKey. The 32-byte
     * result becomes 64 hex characters, first uppercase from Hex and then lowercased.
     */
    private final String createSignature(String message) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            String key = this.apiKey;
            Intrinsics.checkNotNull(key);
            Charset keyCharset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(keyCharset, "forName(charsetName)");
            byte[] keyBytes = key.getBytes(keyCharset);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
            sha256_HMAC.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            Charset messageCharset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(messageCharset, "forName(charsetName)");
            byte[] messageBytes = message.getBytes(messageCharset);
            Intrinsics.checkNotNullExpressionValue(messageBytes, "this as java.lang.String).getBytes(charset)");
            String hex = Hex.bytesToStringUppercase(sha256_HMAC.doFinal(messageBytes));
            Intrinsics.checkNotNullExpressionValue(hex, "bytesToStringUppercase(...)");
            String lowerCase = hex.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
            return lowerCase;
        } catch (Exception e) {
            System.out.println("Error");
            return "";
        }
    }

    /**
     * Throws before onViewCreated has assigned the WebView.
     */
    public final WebView getWebView() {
        WebView current = this.webView;
        if (current != null) {
            return current;
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        return null;
    }

    public final void setWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "<set-?>");
        this.webView = webView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Intrinsics.checkNotNull(arguments);
            this.url = arguments.getString(ARG_URI);
            Bundle arguments2 = getArguments();
            Intrinsics.checkNotNull(arguments2);
            this.firstName = arguments2.getString(ARG_NAME);
            Bundle arguments3 = getArguments();
            Intrinsics.checkNotNull(arguments3);
            this.userId = arguments3.getString(ARG_USER_ID);
            // getQueryParameter returns decoded values, or null when a parameter is absent.
            Uri uri = Uri.parse(this.url);
            this.apiKey = uri.getQueryParameter("key");
            this.location = uri.getQueryParameter("loc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_chat_bot, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        View content = view.findViewById(R.id.view_web_content);
        Intrinsics.checkNotNullExpressionValue(content, "findViewById(...)");
        setWebView((WebView) content);
        // JavaScript and DOM storage are switched on before loadUrl, so the first page load
        // already has them.
        WebSettings settings = getWebView().getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 1 is MIXED_CONTENT_NEVER_ALLOW, so no HTTP subresource loads inside an HTTPS page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        try {
            // Only the first name is URL-encoded, for example "Ann Lee" becomes "Ann+Lee". The
            // user id is appended as it is.
            String encodedName = URLEncoder.encode(this.firstName, "utf-8");
            StringBuilder sb = new StringBuilder();
            sb.append(this.location);
            sb.append("?first_name=");
            sb.append(encodedName);
            sb.append("&userid=");
            sb.append(this.userId);
            String query = sb.toString();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(query);
            urlBuilder.append("&signature=");
            // The signature covers the whole string before "&signature=", location included. For
            // location L, name "Ann Lee" and id "u1", the signed text is
            // "L?first_name=Ann+Lee&userid=u1".
            urlBuilder.append(createSignature(query));
            String signedUrl = urlBuilder.toString();
            getWebView().loadUrl(signedUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This static setting applies to every WebView in the process, not only this one.
                WebView.setWebContentsDebuggingEnabled(false);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds no members of its own. The marker constructor lets the static Companion field be
     * created by passing null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
