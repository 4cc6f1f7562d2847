package ch.datatrans.payment.android;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that forwards back presses to its {@link DialogHost}.
 */
class PaymentDialog extends Dialog {
    final DialogHost owner;

    /**
     * Creates a dialog for the given parent context with the given theme and
     * owner.
     */
    PaymentDialog(WebViewHost cx, Context context, int theme, DialogHost host) {
        super(context, theme);
        owner = host;
    }

    @Override
    public void onBackPressed() {
        owner.handleBackPress();
    }
}
