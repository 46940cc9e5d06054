/*
 * Changes WebView chrome behaviour according to the kind passed in. Kind 0 swallows page console
 * messages, and kind 1 creates popup windows. Every other combination falls back to the default
 * WebChromeClient handling.
 */
package checkout;

import android.app.Activity;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.urllauncher.WebViewActivity;

import webclient.PopupWebViewClient;

public final class CheckoutChromeClient extends WebChromeClient {

    public final int kind;
    public final Activity activity;

    public CheckoutChromeClient(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks the console message as handled, so kind 0 keeps it out of the
        // default logging.
        switch (kind) {
            case 0:
                return true;
            default:
                return super.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Kind 1 casts the activity to WebViewActivity, so any other activity type throws
        // ClassCastException here.
        switch (kind) {
            case 1:
                WebViewClient popupClient = new PopupWebViewClient(this);

                // The popup WebView takes its context from the activity's webView.
                WebView newWebView = new WebView(((WebViewActivity) activity).webView.getContext());
                newWebView.setWebViewClient(popupClient);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                // Sending the message hands the new WebView back to the opener page, and returning
                // true reports that a window was created.
                resultMsg.sendToTarget();
                return true;
            // The default WebChromeClient implementation returns false, so no window is opened for
            // other kinds.
            default:
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }
}
