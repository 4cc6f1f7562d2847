/*
 * Runs on the UI thread once ValidatePhoneNumberThread has a result. It dismisses the progress
 * dialog, records and persists the attempt time for the rate limit, and then either shows an error
 * alert or moves on to ValidatePhoneNumberActivity.
 */
package mnc.android.zvvticket.activity;

import android.app.AlertDialog;

import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

class PhoneNumberValidationResultRunnable implements Runnable {
  final ValidatePhoneNumberThread owner;
  final int result;

  PhoneNumberValidationResultRunnable(ValidatePhoneNumberThread t, int result) {
    owner = t;
    this.result = result;
  }

  @Override
  public void run() {
    AlertDialog dialog = owner.clickListener.owner.dialog;
    if (dialog != null) {
      CommonUtils.dismissSafely(dialog);
    }
    // Every finished attempt is recorded, whether it succeeded or failed, and so counts toward the
    // three-per-15-minutes limit.
    owner.rspnList.add(String.valueOf(Util.getCurrentTimeMillis()));
    Util.setRspn(owner.clickListener.owner, owner.rspnList);

    int result = this.result;
    // A positive result is passed to showAlertRes as the message resource; zero or a negative
    // value leads to the validation screen.
    if (result > 0) {
      owner.clickListener.owner.dialog = CommonUtils.showAlertRes(owner.clickListener.owner, result);
    } else {
      ValidatePhoneNumberActivity.launch(owner.clickListener.owner, owner.number);
      owner.clickListener.owner.finish();
    }
  }
}
