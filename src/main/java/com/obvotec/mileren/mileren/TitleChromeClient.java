package com.obvotec.mileren.mileren;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import text.StringsKt;

public final class TitleChromeClient extends WebChromeClient {

  TitleChromeClient() {
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    if (title != null) {
      StringsKt.K(title, "http", false, 2, null);
    }
  }
}
