/*
 * Supplies the dialog texts (title, subtitle, button, cancel and error), each looked up with a
 * Context.
 */
package ch.datatrans.payment.android;

import android.content.Context;

public interface StringProvider {

  String getTitle(Context context);

  String getSubtitle(Context context);

  String getButtonText(Context context);

  String getCancelText(Context context);

  String getErrorText(Context context);
}
