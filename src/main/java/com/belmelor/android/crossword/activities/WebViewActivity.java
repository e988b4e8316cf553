/*
 * Shows a full-screen WebView with file access turned off and loads the launching intent's data
 * URI, converted to a string.
 */
package com.belmelor.android.crossword.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public final class WebViewActivity
    extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView webView = new WebView(this);
    webView.getSettings().setAllowFileAccess(false);
    setContentView(webView);

    webView.loadUrl(String.valueOf(getIntent().getData()));
  }
}
