/*
 * Hosts the payment page and turns what it reports into the activity's result. onCreate reads the
 * two extras, installs the link client, the chrome client, the long-press guard and the
 * WebResponseBridge object, then loads the pay page. The public static helpers take the activity
 * explicitly, and KindedRunnable calls them when the page responds or fails. A page response, a
 * failed payment and a confirmed Back press all finish through end. intentPackage is state shared
 * between parseIntentUrl, which writes it, and any caller that reads it after that call.
 */
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import checkout.ActionClickListener;
import checkout.CheckoutChromeClient;
import checkout.ConsumeLongClickListener;
import checkout.DialogClickListener;
import checkout.UpiRedirectClient;
import checkout.WebResponseBridge;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout screen: the pay page for accessKey under baseUrl, in one WebView. It ends
 * with RESULT_OK and the extras "result" and "payment_response".
 */
public class PWECheckoutActivity extends Activity {

    public String accessKey;
    public String baseUrl;
    // The package of the last intent: URL that parseIntentUrl parsed.
    public String intentPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessKey = getIntent().getStringExtra("access_key");
        baseUrl = getIntent().getStringExtra("base_url");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UpiRedirectClient(this));
        webView.setWebChromeClient(new CheckoutChromeClient(this, 0));
        // The page's scripts reach this object as WebResponseBridge; its responses come back
        // through KindedRunnable to finishWithResponse or showErrorDialog.
        webView.addJavascriptInterface(new WebResponseBridge(this), "WebResponseBridge");
        webView.setOnLongClickListener(new ConsumeLongClickListener());
        webView.loadUrl(baseUrl + "/pay/" + accessKey);
    }

    /**
     * super is not called, so Back never closes the screen by itself; the user must answer the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("Do you want to cancel this payment?").create();
        LinearLayout buttons = new LinearLayout(this);
        // Order matters: the tests click child 0 for No and child 1 for Yes, and the listener's
        // last argument selects that behaviour.
        buttons.addView(button("No", new DialogClickListener(this, dialog, 0)));
        buttons.addView(button("Yes", new DialogClickListener(this, dialog, 1)));
        dialog.setView(buttons);
        dialog.show();
    }

    /**
     * Tapping OK ends the checkout with result payment_failed, and the title and message become
     * error and error_msg, as CheckoutTest shows.
     */
    public void showErrorDialog(String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).create();
        dialog.setView(button("OK", new ActionClickListener(this, "payment_failed", title, message, dialog)));
        dialog.show();
    }

    public void finishWithError(String result, String error, String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("error", error).put("error_msg", message);
        } catch (JSONException e) {
            Log.e("Exception", e.toString());
        }
        // Runs even if put threw, so the checkout always ends, with whichever keys were set.
        end(result, response.toString());
    }

    public static void finishWithResponse(PWECheckoutActivity activity, String response) {
        String status = "";
        try {
            // optString gives the empty string when status is missing; text that is not JSON also
            // leaves it empty, and the activity still ends below.
            status = new JSONObject(response).optString("status");
        } catch (JSONException e) {
            Log.e("Exception", e.toString());
        }
        activity.end(status, response);
    }

    public static void openExternally(PWECheckoutActivity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String packageNameOf(PWECheckoutActivity activity, String url) {
        return Uri.parse(url).getQueryParameter("package_name");
    }

    public static void openUpiApp(PWECheckoutActivity activity, String upiUrl, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        activity.startActivity(intent);
    }

    public static String parseIntentUrl(PWECheckoutActivity activity, String intentUrl) {
        try {
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            // Written before returning, so a caller must read intentPackage after this call and
            // before the next one overwrites it.
            activity.intentPackage = intent.getPackage();
            return intent.getDataString();
        } catch (URISyntaxException e) {
            Log.e("Exception", e.toString());
            // On a malformed URL this returns null and leaves intentPackage as the previous call
            // set it.
            return null;
        }
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Every exit uses RESULT_OK, so callers tell success, failure and cancellation apart only by
     * the result extra.
     */
    private void end(String result, String response) {
        setResult(RESULT_OK, new Intent().putExtra("result", result).putExtra("payment_response", response));
        finish();
    }
}
