/*
 * Returns true for every long click, which marks it as handled.
 */
package checkout;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
