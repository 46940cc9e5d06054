package checkout;

import android.app.AlertDialog;
import android.view.View;

import com.easebuzz.payment.kit.PWECheckoutActivity;

import java.util.HashMap;

/**
 * Kind 0 only dismisses the dialog. Any other kind sends a cancel request for the activity's
 * accessKey first.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final PWECheckoutActivity activity;
    public final AlertDialog dialog;
    public final int kind;

    public DialogClickListener(PWECheckoutActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                String accessKey = activity.accessKey;
                // Keys containing "autocollect" go to the autocollect user-cancel endpoint with a
                // map body. All others call retryCancelled under activity.baseUrl with status 1 and
                // an empty reason.
                if (accessKey.startsWith("autocollect") || accessKey.contains("autocollect")) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("access_key", activity.accessKey);
                    ApiFactory.createApi("https://api.easebuzz.in/autocollect/v1/").create(PaymentApi.class).userCancel(params).enqueue(new PaymentResultCallback(activity, 1));
                } else {
                    ApiFactory.createApi(activity.baseUrl + "/webservice/").create(PaymentApi.class).retryCancelled(activity.accessKey, 1, "").enqueue(new PaymentResultCallback(activity, 0));
                }
                // The dialog closes at once. The result arrives later through
                // PaymentResultCallback.
                dialog.dismiss();
                break;
        }
    }
}
