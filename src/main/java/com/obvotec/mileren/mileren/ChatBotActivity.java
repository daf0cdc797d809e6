/*
 * Opens a chat page in a WebView at an address built from the launching intent. onCreate reads the
 * "uri", "name" and "uid" extras, takes the "key" and "loc" query parameters from the uri, and
 * composes the location with first_name and userid query parameters. The whole composed string is
 * then signed by sign, keyed with the key parameter, and the signature is appended before loading.
 * The WebView reference is stored once in onCreate and read back through getWebView afterwards.
 */
package com.obvotec.mileren.mileren;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.common.util.Hex;

public final class ChatBotActivity extends AppCompatActivity {

  public static final Companion Companion = new Companion(null);
  private static final String URI_KEY = "uri";
  private static final String NAME_KEY = "name";
  private static final String USERID_KEY = "userid";
  /**
   * Set in onCreate from the "key" query parameter; sign needs it non-null.
   */
  private String apiKey;
  private String url;
  /**
   * Base address of the page, from the "loc" query parameter; it becomes the prefix of the loaded
   * URL.
   */
  private String location;
  private String userName = "jordan";
  private String userId = "jordanreed";
  public WebView webView;

  // Lower-case hex HMAC-SHA256 of the given text, keyed with the "key" query parameter
  private final String sign(String item) {
    try {
      Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
      String key = apiKey;
      Intrinsics.checkNotNull(key);
      Charset UTF_8 = Charset.forName("UTF-8");
      Intrinsics.checkNotNullExpressionValue(UTF_8, "forName(charsetName)");
      byte[] bytes = key.getBytes(UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      SecretKeySpec secret_key = new SecretKeySpec(bytes, "HmacSHA256");
      sha256_HMAC.init(secret_key);
      Charset UTF_82 = Charset.forName("UTF-8");
      Intrinsics.checkNotNullExpressionValue(UTF_82, "forName(charsetName)");
      byte[] bytes2 = item.getBytes(UTF_82);
      Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
      byte[] raw = sha256_HMAC.doFinal(bytes2);
      // Upper-case hex from Hex is lowered afterwards; the 32-byte SHA-256 MAC becomes 64
      // characters.
      String digest = Hex.bytesToStringUppercase(raw);
      Intrinsics.checkNotNullExpressionValue(digest, "bytesToStringUppercase(...)");
      String lowerDigest = digest.toLowerCase();
      Intrinsics.checkNotNullExpressionValue(lowerDigest, "this as java.lang.String).toLowerCase()");
      return lowerDigest;
    } catch (Exception e) {
      System.out.println((Object) "Error");
      return "";
    }
  }

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(LayoutIds.activity_chat_bot);
    url = getIntent().getStringExtra(URI_KEY);
    // These extras replace the field defaults and may set them to null; a null name is encoded as
    // an empty string below.
    userName = getIntent().getStringExtra(NAME_KEY);
    userId = getIntent().getStringExtra("uid");
    Uri uri = Uri.parse(url);
    apiKey = uri.getQueryParameter("key");
    location = uri.getQueryParameter("loc");
    View findViewById = findViewById(ViewIds.chat_web_view);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
    setWebView((WebView) findViewById);
    WebSettings settings = getWebView().getSettings();
    Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    try {
      String first_name = URLEncoder.encode(userName == null ? "" : userName, "utf-8");
      String dynamicURI = this.location + "?first_name=" + first_name + "&userid=" + URLEncoder.encode(userId, "utf-8");
      // The signature covers everything before it, location included. For location "L", name "A B"
      // and id "a1", the signed text is "L?first_name=A+B&userid=a1", and "&signature=" plus its
      // 64 hex digits is appended.
      dynamicURI = dynamicURI + "&signature=" + sign(dynamicURI);
      getWebView().loadUrl(dynamicURI);
      // The debugging switch exists only from KitKat on, so older versions skip the call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        WebView.setWebContentsDebuggingEnabled(false);
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Holds nothing; the public constructor taking a DefaultConstructorMarker only delegates to the
   * private one, and the single instance is the static Companion field.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Throws UninitializedPropertyAccessException if called before onCreate has stored the view; the
   * return after it is never reached.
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
    // Rejects null, so getWebView can only fail before the first call here.
    Intrinsics.checkNotNullParameter(webView, "<set-?>");
    this.webView = webView;
  }
}
