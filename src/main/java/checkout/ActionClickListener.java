package checkout;

import android.app.AlertDialog;
import android.view.View;

import com.easebuzz.payment.kit.PWECheckoutActivity;

/**
 * Forwards the three values captured at creation to activity.finishWithError, then closes the
 * dialog.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final PWECheckoutActivity activity;
    public final String result;
    public final String error;
    public final String message;
    public final AlertDialog dialog;

    public ActionClickListener(PWECheckoutActivity activity, String result, String error, String message, AlertDialog dialog) {
        this.activity = activity;
        this.result = result;
        this.error = error;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithError(result, error, message);
        // Dismissal comes after the handler call, whatever finishWithError does with the values.
        dialog.dismiss();
    }
}
