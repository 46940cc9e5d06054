/*
 * Handles the replies to the two cancel requests. Kind 0 expects a String body, and any other kind
 * expects a raw ResponseBody that it reads as text. A 2xx reply with a non-null body is handed to
 * finishWithResponse; any other reply shows a retry toast. Network failures log the throwable and
 * show an error dialog.
 */
package checkout;

import android.util.Log;
import android.widget.Toast;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.io.CloseableKt;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaymentResultCallback implements Callback {
    public final int kind;
    public final PWECheckoutActivity activity;

    public PaymentResultCallback(PWECheckoutActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Both branches do the same thing, so a failure is reported identically for every kind.
        switch (kind) {
            case 0:
                Log.e("Exception", throwable.getMessage());
                activity.showErrorDialog("Failed", "Please check your internet connection.");
                break;
            default:
                Log.e("Exception", throwable.getMessage());
                activity.showErrorDialog("Failed", "Please check your internet connection.");
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:
                // Any value of raw().code() from 200 to 299 counts as success, for example 204. A null
                // body still ends in the retry toast.
                boolean isSuccessful = 200 <= response.raw().code() && response.raw().code() <= 299;
                if (isSuccessful) {
                    String body = (String) response.body();
                    if (body != null) {
                        PWECheckoutActivity.finishWithResponse(activity, body);
                        break;
                    }
                }
                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                break;
            default:
                // This is the same inclusive 200–299 check used for kind 0.
                boolean isSuccessful2 = 200 <= response.raw().code() && response.raw().code() <= 299;
                if (isSuccessful2) {
                    ResponseBody responseBody = (ResponseBody) response.body();
                    if (responseBody != null) {
                        try {
                            BufferedSource source = responseBody.source();
                            String body;
                            try {
                                // readBomAsCharset picks the charset from a byte-order mark when
                                // one is present and otherwise uses UTF-8; readString then
                                // consumes the whole body.
                                body = source.readString(Util.readBomAsCharset(source, StandardCharsets.UTF_8));
                            } catch (Throwable throwable) {
                                // The source is closed on both the failing path and the normal
                                // path, and the original throwable is rethrown after closing.
                                CloseableKt.closeFinally(source, throwable);
                                throw throwable;
                            }
                            CloseableKt.closeFinally(source, null);
                            PWECheckoutActivity.finishWithResponse(activity, body);
                            // Returning here instead of breaking skips the retry toast once the
                            // response has been delivered.
                            return;
                        } catch (IOException e) {
                            Log.e("IOException", e.toString());
                            // A read failure only logs and then breaks, so it ends in the retry
                            // toast below.
                            break;
                        }
                    }
                }
                Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
