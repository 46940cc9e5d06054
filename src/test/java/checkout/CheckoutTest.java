/*
 * Drives PWECheckoutActivity under Robolectric against a MockWebServer, which serves both as the
 * pay page host and as the cancellation API. Each test calls start to build the activity with that
 * server's base URL, then acts through the objects onCreate installed: the link client, the
 * JavaScript bridge and the Back dialog. Replies from the network reach the activity through the
 * main looper, so tests that wait use await, which idles that looper between checks. assertEnded
 * reads the extras the activity set before finishing.
 */
package checkout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * A fresh server for each test instance, closed in shutdown; tests that expect a request queue
     * its reply before acting.
     */
    private final MockWebServer server = new MockWebServer();
    private PWECheckoutActivity activity;
    private WebView webView;

    /**
     * Fakes a request with a dynamic proxy that answers every method with the parsed Uri, so only
     * getUrl gives a usable value.
     */
    public static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, running queued main-thread work between
     * checks, and fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void start(String accessKey) {
        String baseUrl = server.url("").toString();
        Intent intent = new Intent().putExtra("access_key", accessKey).putExtra("base_url", baseUrl.substring(0, baseUrl.length() - 1));
        activity = Robolectric.buildActivity(PWECheckoutActivity.class, intent).setup().get();
        // The WebView is the only child of the content frame, where setContentView put it.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Presses Back and taps child 1 of the dialog's button row, the Yes button, then returns the
     * closed confirmation dialog.
     */
    private AlertDialog cancel() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void assertEnded(String result, String paymentResponse) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(result, shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals(paymentResponse, shadowOf(activity).getResultIntent().getStringExtra("payment_response"));
    }

    /**
     * A null packageName means the intent must carry no target package.
     */
    private void assertOpened(String url, String packageName) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(packageName, intent.getPackage());
    }

    @After
    public void shutdown() throws IOException {
        server.shutdown();
    }

    @Test
    public void startLoadsPayPageWithBridgeClientsAndGuards() {
        start("key1");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(server.url("/pay/key1").toString(), shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("WebResponseBridge") instanceof WebResponseBridge);
        // Kind 0 is the checkout variant of both shared clients; WebViewActivity builds them with
        // kind 1.
        assertEquals(0, ((UpiRedirectClient) shadow.getWebViewClient()).kind);
        CheckoutChromeClient chromeClient = (CheckoutChromeClient) shadow.getWebChromeClient();
        assertEquals(0, chromeClient.kind);
        // A true return means the chrome client consumes console messages, and the long-press
        // check below likewise shows long presses are consumed.
        assertTrue(chromeClient.onConsoleMessage(new ConsoleMessage("log", "page.js", 1, ConsoleMessage.MessageLevel.LOG)));
        assertTrue(shadow.getOnLongClickListener().onLongClick(webView));
    }

    @Test
    public void linkRouting() {
        start("key1");
        UpiRedirectClient client = (UpiRedirectClient) shadowOf(webView).getWebViewClient();
        // These five URLs stay in the WebView: empty, an ordinary page, a pay subdomain page, an
        // empty package_name and a malformed intent URL; none starts an activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://shop.test/page")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://pay.easebuzz.in/page")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://shop.test/p?a=1&package_name=")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("intent://pay#Intent;Z.bad=1;end")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here each URL is taken over and opened outside: a mixed-case help link, upi links
        // with and without package_name, an https link with package_name, and an intent URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://EaseBuzz.in/help")));
        assertOpened("https://EaseBuzz.in/help", null);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("upi://pay?pa=a")));
        assertOpened("upi://pay?pa=a", null);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("upi://pay?pa=a&package_name=com.bank")));
        assertOpened("upi://pay?pa=a&package_name=com.bank", "com.bank");
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://shop.test/p?a=1&package_name=com.bank")));
        assertOpened("https://shop.test/p?a=1&package_name=com.bank", "com.bank");
        assertTrue(client.shouldOverrideUrlLoading(webView, request("intent://pay?pa=a#Intent;scheme=upi;package=com.bank;end")));
        assertOpened("upi://pay?pa=a", "com.bank");
    }

    @Test
    public void pageResponseEndsCheckoutWithItsStatus() {
        start("key1");
        WebResponseBridge bridge = (WebResponseBridge) shadowOf(webView).getJavascriptInterface("WebResponseBridge");
        // The bridge does not end the checkout on text that is not JSON.
        bridge.onResponse("{");
        assertFalse(activity.isFinishing());
        bridge.onResponse("{\"status\":\"success\",\"txnid\":\"t1\"}");
        // The raw text passes through unchanged as payment_response, and its status becomes
        // result.
        assertEnded("success", "{\"status\":\"success\",\"txnid\":\"t1\"}");
    }

    @Test
    public void pageErrorShowsDialogAfterThreeSecondsAndOkEndsCheckout() throws Exception {
        start("key1");
        WebResponseBridge bridge = (WebResponseBridge) shadowOf(webView).getJavascriptInterface("WebResponseBridge");
        // The first error reports success true; the second, with a null message, leads to the one
        // dialog checked below.
        bridge.onErrorResponse("{\"success\":\"true\",\"message\":\"m\"}");
        bridge.onErrorResponse("{\"success\":\"false\",\"message\":null}");
        // Nothing at 2999 ms and a dialog at 3000 ms, so the bridge delays the dialog by three
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only one dialog was shown, so the success-true error produced none.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertEquals("Transaction failed", shadowOf(dialog).getTitle());
        // Fixed texts: the page's null message did not replace them.
        assertEquals("Please try another transaction.", shadowOf(dialog).getMessage());

        // The dialog's custom view is the OK button itself.
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
        JSONObject response = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("payment_response"));
        assertEnded("payment_failed", response.toString());
        assertEquals("Transaction failed", response.getString("error"));
        assertEquals("Please try another transaction.", response.getString("error_msg"));
    }

    @Test
    public void cancelNoClosesAndYesEndsWithServerStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"userCancelled\"}"));
        start("key1");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, server.getRequestCount());

        cancel();
        // Yes posts a form to /webservice/retryCancelled with the access key, status 1 and an
        // empty cancellation_reason.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /webservice/retryCancelled HTTP/1.1", request.getRequestLine());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals("access_key=key1&status=1&cancellation_reason=", request.getBody().readUtf8());
        // The reply arrives asynchronously; the checkout then ends with the server's status as
        // result and its raw body as payment_response.
        await(activity::isFinishing);
        assertEnded("userCancelled", "{\"status\":\"userCancelled\"}");
    }

    @Test
    public void cancelRejectedByServerAsksToTryAgain() throws Exception {
        // A 500 reply, even with a cancelled status in its body, keeps the checkout open and shows
        // a retry toast.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"status\":\"userCancelled\"}"));
        start("key1");
        cancel();
        await(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelWithoutNetworkShowsFailedDialog() throws Exception {
        start("key1");
        // With the server gone the request fails outright, which shows a Failed dialog instead of
        // a toast.
        server.shutdown();
        AlertDialog confirm = cancel();
        // Compared by identity: it waits for any dialog other than the confirmation one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void autocollectCancelGoesToTheAutocollectHost() throws Exception {
        // The 403 answers the proxy's CONNECT, so no tunnel opens and no real request is sent.
        server.enqueue(new MockResponse().setResponseCode(403));
        ProxySelector previous = ProxySelector.getDefault();
        // Routes every connection through the mock server as an HTTP proxy, so a request to
        // another host lands here as a CONNECT line naming that host.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                return List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // An access key starting with autocollect_ sends the cancellation to a separate API
            // host over HTTPS, port 443.
            start("autocollect_key1");
            cancel();
            assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getRequestLine().startsWith("CONNECT api.easebuzz.in:443 "));
        } finally {
            // ProxySelector.setDefault changes JVM-wide state, so the old selector is restored
            // even when the test fails.
            ProxySelector.setDefault(previous);
        }
    }

    @Test
    public void createApiNeedsTrailingSlash() {
        // The base URL must end with a slash; without one, creation throws.
        assertThrows(IllegalArgumentException.class, () -> ApiFactory.createApi("http://localhost/webservice"));
    }

    @Test
    public void userCancelPostsJsonAndEndsWithResponseBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"cancelled\"}"));
        start("autocollect_key1");
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", "autocollect_key1");
        // Calls the cancel API directly with a JSON body; PaymentResultCallback with kind 1 ends
        // the checkout from the reply.
        ApiFactory.createApi(server.url("/autocollect/v1/").toString()).create(PaymentApi.class).userCancel(params)
                .enqueue(new PaymentResultCallback(activity, 1));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The relative path mobile-app/user-cancel/ resolves under the /autocollect/v1/ base.
        assertEquals("POST /autocollect/v1/mobile-app/user-cancel/ HTTP/1.1", request.getRequestLine());
        assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("{\"access_key\":\"autocollect_key1\"}", request.getBody().readUtf8());
        // Pauses so the reply can come in before checking that the checkout has not ended yet.
        Thread.sleep(200);
        // The callback waits for the main looper.
        assertFalse(activity.isFinishing());
        // Idling the main looper delivers the callback, which ends the checkout with the body's
        // status.
        await(activity::isFinishing);
        assertEnded("cancelled", "{\"status\":\"cancelled\"}");
    }
}
