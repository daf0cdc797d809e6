/*
 * Mirrors each loaded page's title into the title of the activity hosting the WebView, ignoring
 * titles that begin with "http".
 */
package com.obvotec.mileren.mileren;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.text.StringsKt;

public final class TitleChromeClient extends WebChromeClient {

  TitleChromeClient() {
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    // The view's context must be an Activity, or the cast throws ClassCastException; null titles
    // are skipped.
    if (title != null && !StringsKt.startsWith(title, "http", false)) {
      ((android.app.Activity) view.getContext()).setTitle(title);   // a page without a title reports its address
    }
  }
}
