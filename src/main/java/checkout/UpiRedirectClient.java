package checkout;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easebuzz.payment.kit.PWECheckoutActivity;

public final class UpiRedirectClient extends WebViewClient {

    public final Activity activity;
    /**
     * This field is not final, unlike the activity, so the behaviour can be switched after
     * construction.
     */
    public int kind;

    public UpiRedirectClient(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public UpiRedirectClient(PWECheckoutActivity activity) {
        this(activity, 0);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 0:
                String url;
                try {
                    url = request.getUrl().toString();
                    // For an empty URL the method returns false, which leaves the navigation to
                    // the WebView.
                    if (TextUtils.isEmpty(url)) {
                        Log.e("Exception", "URL is null or empty.");
                        return false;
                    }

                    // If the activity is not a PWECheckoutActivity, the cast throws and the outer
                    // catch returns false.
                    PWECheckoutActivity activity = (PWECheckoutActivity) this.activity;

                    boolean isEaseBuzzUrl;
                    try {
                        // The host must equal the constant exactly, ignoring case. A subdomain
                        // does not match, and a null host gives false.
                        isEaseBuzzUrl = "easebuzz.in".equalsIgnoreCase(Uri.parse(url).getHost());
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        isEaseBuzzUrl = false;
                    }
                    if (isEaseBuzzUrl) {
                        try {
                            // This branch is tested first, so a URL on that host is opened
                            // externally even if it also contains a package_name parameter.
                            PWECheckoutActivity.openExternally(activity, url);
                            return true;
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                            return false;
                        }
                    } else if (url.startsWith("upi://")) {

                        String packageName = PWECheckoutActivity.packageNameOf(activity, url);

                        String targetPackage = "";
                        if (!TextUtils.isEmpty(packageName)) {
                            targetPackage = packageName;
                        }

                        PWECheckoutActivity.openUpiApp(activity, url, targetPackage);
                        return true;
                    } else if (url.contains("&package_name=")) {

                        String packageName = PWECheckoutActivity.packageNameOf(activity, url);

                        if (TextUtils.isEmpty(packageName)) {
                            return false;
                        }
                        PWECheckoutActivity.openUpiApp(activity, url, packageName);
                        return true;
                    } else if (!url.startsWith("intent")) {
                        return false;
                    } else {
                        // parseIntentUrl returns null when no UPI URL can be extracted; that case
                        // is logged and falls back to the WebView.
                        String extractedUpiUrl = PWECheckoutActivity.parseIntentUrl(activity, url);
                        if (extractedUpiUrl != null) {
                            // The activity's intentPackage is passed as the second argument here,
                            // not the original URL.
                            PWECheckoutActivity.openUpiApp(activity, extractedUpiUrl, activity.intentPackage);
                            return true;
                        }
                        Log.e("Exception", "Failed to extract UPI URL");
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception in kind 0 ends at the return false below.
                    Log.e("Exception", e.getMessage());
                }
                return false;
            default:
                // Any other kind loads the requested URL into the given view directly.
                url = request.getUrl().toString();
                view.loadUrl(url);
                return false;
        }
    }
}
