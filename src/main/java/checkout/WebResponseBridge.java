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

    public WebResponseBridge(PWECheckoutActivity pWECheckoutActivity) {
        this.activity = pWECheckoutActivity;
    }

    /**
     * Called from page JavaScript, not on the UI thread. Malformed JSON is only printed and
     * ignored.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onErrorResponse(String str) {
        int i = PWECheckoutActivity.n;
        PWECheckoutActivity pWECheckoutActivity = activity;
        pWECheckoutActivity.getClass();
        try {
            JSONObject jSONObject = new JSONObject(str);
            // Acts only when "success" reads as "false"; any other value, or none, does nothing.
            if (jSONObject.optString("success").equals("false")) {
                // The defaults apply when a key is missing or JSON null.
                String optString = !jSONObject.isNull("description") ? jSONObject.optString("description", "Transaction failed") : "Transaction failed";
                String optString2 = !jSONObject.isNull("message") ? jSONObject.optString("message", "Please try another transaction.") : "Please try another transaction.";
                // The error is shown 3000 ms later, not immediately.
                new Handler().postDelayed(new KindedRunnable(this, optString, optString2, 4), 3000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onResponse(String str) {
        int i = 3;
        try {
            // Parsing happens on the bridge thread. Both the parsed object and the raw string go
            // to the UI thread.
            activity.runOnUiThread(new KindedRunnable(this, new JSONObject(str), str, i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
