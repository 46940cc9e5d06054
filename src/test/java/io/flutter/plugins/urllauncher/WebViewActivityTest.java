/*
 * Checks that the in-app browser loads its url extra and keeps ordinary links in the same view. It
 * also checks that a popup's navigation is routed back into the main WebView while the popup
 * itself loads nothing.
 */
package io.flutter.plugins.urllauncher;

import static checkout.CheckoutTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsUrlAndKeepsLinksAndPopupsInItsView() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "https://shop.test/")).setup().get();
        WebView webView = activity.webView;
        assertEquals("https://shop.test/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // The client returns false, and the view's last loaded URL becomes the link, so the link
        // opens in this same WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://shop.test/a")));
        assertEquals("https://shop.test/a", shadowOf(webView).getLastLoadedUrl());

        // The transport stands for the page's request for a new window; onCreateWindow must put
        // the popup view into it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Not a dialog window, started by a user gesture; true accepts the window.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView popup = transport.getWebView();
        // The popup's client sends the URL to the main view and returns true, so the popup never
        // loads it.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request("https://shop.test/b")));
        assertEquals("https://shop.test/b", shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(popup).getLastLoadedUrl());
    }
}
