package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import checkout.CheckoutChromeClient;
import checkout.UpiRedirectClient;

/**
 * The in-app browser: one WebView, c, that loads the "url" extra and keeps links and popups in
 * itself.
 */
public class WebViewActivity extends Activity {

    public WebView c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = new WebView(this);
        c.getSettings().setJavaScriptEnabled(true);
        c.getSettings().setSupportMultipleWindows(true);
        c.setWebViewClient(new UpiRedirectClient(this, 1));
        c.setWebChromeClient(new CheckoutChromeClient(this, 1));
        setContentView(c);
        c.loadUrl(getIntent().getStringExtra("url"));
    }
}
