/*
 * Click handler that hands the ConfirmDialog's owner to DialogHost.handleDialogClick, whichever
 * button or dialog fired.
 */
package ch.datatrans.payment.android;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final ConfirmDialog host;

  @Override
  public void onClick(DialogInterface dialogInterface, int options) {
    DialogHost.handleDialogClick(host.owner);
  }

  CancelClickListener(ConfirmDialog controller) {
    host = controller;
  }
}
