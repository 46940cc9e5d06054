/*
 * Exposes two JavaScript-callable methods that take a JSON string from the page. Error payloads
 * are checked and scheduled for later handling. Normal payloads are parsed and passed to the UI
 * thread as a KindedRunnable. Malformed JSON is printed and otherwise ignored.
 */
package checkout;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import org.json.JSONException;
import org.json.JSONObject;

import runnables.KindedRunnable;

public final class WebResponseBridge {

    public final PWECheckoutActivity activity;

    public WebResponseBridge(PWECheckoutActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onErrorResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optString returns "false" for both a string "false" and a JSON boolean false; a
            // missing key gives "", which is skipped.
            if (json.optString("success").equals("false")) {
                // Absent or JSON-null fields fall back to defaults, so {"success":"false"} yields
                // "Transaction failed" and "Please try another transaction.".
                String description = !json.isNull("description") ? json.optString("description", "Transaction failed") : "Transaction failed";
                String message = !json.isNull("message") ? json.optString("message", "Please try another transaction.") : "Please try another transaction.";
                // The runnable is posted with a 3000 ms delay on a Handler created for the calling
                // thread.
                new Handler().postDelayed(new KindedRunnable(this, description, message, 4), 3000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onResponse(String response) {
        try {
            // Parsing happens before posting, so invalid JSON never reaches the UI thread.
            activity.runOnUiThread(new KindedRunnable(this, new JSONObject(response), response, 3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
