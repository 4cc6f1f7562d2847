/*
 * Click handler that cancels the owning ConfirmDialog's transaction, whichever button or dialog
 * fired.
 */
package ch.datatrans.payment.android;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
  final ConfirmDialog host;

  @Override
  public void onClick(DialogInterface dialog, int options) {
    host.owner.cancelTransaction();
  }

  RetryClickListener(ConfirmDialog controller) {
    host = controller;
  }
}
