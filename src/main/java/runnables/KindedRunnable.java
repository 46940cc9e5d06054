package runnables;

import checkout.WebResponseBridge;

import com.easebuzz.payment.kit.PWECheckoutActivity;

/**
 * One runnable serves WebResponseBridge's two UI steps, chosen by kind. Kind 3 (bridge, parsed
 * JSONObject, raw text) ends the checkout with the page's response; kind 4 (bridge, description,
 * message) shows the error dialog.
 */
public final class KindedRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public KindedRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PWECheckoutActivity activity = ((WebResponseBridge) first).activity;
        switch (kind) {
            case 3:
                PWECheckoutActivity.finishWithResponse(activity, (String) third);
                break;
            default:
                activity.showErrorDialog((String) second, (String) third);
                break;
        }
    }
}
