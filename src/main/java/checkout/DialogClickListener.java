package checkout;

import android.app.AlertDialog;
import android.view.View;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import java.util.HashMap;

/**
 * Kind 0 only dismisses the dialog. Any other kind sends a cancel request for access key b first.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final PWECheckoutActivity activity;
    public final AlertDialog dialog;
    public final int kind;

    public DialogClickListener(PWECheckoutActivity pWECheckoutActivity, AlertDialog alertDialog, int i) {
        this.kind = i;
        this.activity = pWECheckoutActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                PWECheckoutActivity pWECheckoutActivity = activity;
                String str = pWECheckoutActivity.b;
                // Keys containing "autocollect" go to the autocollect user-cancel endpoint with a
                // map body. All others call retryCancelled under activity.d with status 1 and an
                // empty reason.
                if (str.startsWith("autocollect") || str.contains("autocollect")) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("access_key", activity.b);
                    ApiFactory.createApi("https://api.easebuzz.in/autocollect/v1/").create(PaymentApi.class).userCancel(hashMap).enqueue(new PaymentResultCallback(activity, 1));
                } else {
                    ApiFactory.createApi(activity.d + "/webservice/").create(PaymentApi.class).retryCancelled(activity.b, 1, "").enqueue(new PaymentResultCallback(activity, 0));
                }
                // The dialog closes at once. The result arrives later through
                // PaymentResultCallback.
                dialog.dismiss();
                break;
        }
    }
}
