package webclient;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import checkout.CheckoutChromeClient;

import io.flutter.plugins.urllauncher.WebViewActivity;

/**
 * The popup WebView's client: every URL the popup is asked to load goes into the browser's main
 * webView instead.
 */
public final class PopupWebViewClient extends WebViewClient {

    public final CheckoutChromeClient chromeClient;

    public PopupWebViewClient(CheckoutChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        ((WebViewActivity) chromeClient.activity).webView.loadUrl(request.getUrl().toString());
        return true;
    }
}
