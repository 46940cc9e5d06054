/*
 * Prints which activity came up and the last URL its WebView loaded, so a run shows the page
 * address without a device.
 */
package checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import io.flutter.plugins.urllauncher.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts one activity under Robolectric from the command line (see README): the in-app browser
 * when -Durl is given, else the checkout screen with -Daccess_key and -Dbase_url.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String url = System.getProperty("url");
        // Without url, missing access_key or base_url properties become null extras, and the
        // checkout then loads a URL that contains the text null.
        Intent intent = url != null ? new Intent().putExtra("url", url)
                : new Intent().putExtra("access_key", System.getProperty("access_key")).putExtra("base_url", System.getProperty("base_url"));
        Class<? extends Activity> type = url != null ? WebViewActivity.class : PWECheckoutActivity.class;
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both activities make their WebView the only child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(activity.getClass().getSimpleName() + " loaded " + shadowOf(webView).getLastLoadedUrl());
    }
}
