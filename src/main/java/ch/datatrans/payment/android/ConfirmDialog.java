/*
 * Builds and shows the error dialog that DialogHost posts to its main-looper handler, using the
 * host's context and the texts of its StringProvider. The positive button always gets a
 * CancelClickListener; a negative one with a RetryClickListener is added only when showNegative is
 * set. Both listeners and the back-key listener get this task, through which they reach the owning
 * DialogHost.
 */
package ch.datatrans.payment.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

class ConfirmDialog extends SafeTask {
    final DialogHost owner;
    final boolean showNegative;

    ConfirmDialog(final DialogHost host, final boolean negative) {
        owner = host;
        showNegative = negative;
    }

    @Override
    public void execute() {
        int state = WebViewHost.flag;
        Context context = DialogHost.getHost(owner).getContext();
        StringProvider provider = DialogHost.getHost(owner).getProvider();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(provider.getTitle(context));
        String message;
        if (showNegative) {
            message = provider.getErrorText(context);
            if (state != 0) {
                ch.datatrans.payment.PaymentItem.countEnabled ^= true;
                message = provider.getErrorText(context);
            }
        } else {
            message = provider.getErrorText(context);
        }
        builder.setMessage(message);
        // The positive button is always present, so the dialog always has a way to close.
        builder.setPositiveButton(provider.getButtonText(context), new CancelClickListener(this));
        if (showNegative) {
            builder.setNegativeButton(provider.getCancelText(context), new RetryClickListener(this));
        }

        Dialog dialog = builder.create();
        // The dialog cannot be dismissed by touching outside it, so only the buttons or the back
        // key close it.
        dialog.setOnKeyListener(new BackKeyListener(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
