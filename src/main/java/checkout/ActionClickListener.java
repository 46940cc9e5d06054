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
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final AlertDialog dialog;

    public ActionClickListener(PWECheckoutActivity pWECheckoutActivity, String str, String str2, String str3, AlertDialog alertDialog) {
        this.activity = pWECheckoutActivity;
        this.firstValue = str;
        this.secondValue = str2;
        this.thirdValue = str3;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithError(firstValue, secondValue, thirdValue);
        // Dismissal comes after the handler call, whatever finishWithError does with the values.
        dialog.dismiss();
    }
}
