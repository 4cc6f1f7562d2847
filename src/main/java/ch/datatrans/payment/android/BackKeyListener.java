/*
 * Handles keys for a confirmation dialog: the back key, when the owning ConfirmDialog allows a
 * negative action, dismisses the dialog and cancels the owner's transaction.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
  final ConfirmDialog owner;
  final Dialog dialog;

  BackKeyListener(ConfirmDialog confirmDialog, Dialog dialog) {
    owner = confirmDialog;
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    boolean handled = true;

    // 4 is the back key
    if (keyCode == 4 && owner.showNegative) {
      UiLogHelper.dismissDialog(dialog);
      owner.owner.cancelTransaction();
    } else {
      // Returning false leaves the key to the dialog's default handling.
      handled = false;
    }
    return handled;
  }
}
