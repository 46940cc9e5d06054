package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import checkout.CheckoutChromeClient;
import checkout.UpiRedirectClient;

/**
 * The in-app browser: one WebView that loads the "url" extra and keeps links and popups in
 * itself.
 */
public class WebViewActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new UpiRedirectClient(this, 1));
        webView.setWebChromeClient(new CheckoutChromeClient(this, 1));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
