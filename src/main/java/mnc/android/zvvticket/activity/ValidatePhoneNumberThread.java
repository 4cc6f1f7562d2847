/*
 * Background thread that sends the normalised phone number and multicard tokens to
 * ZvvApi.setPhoneNumber. It then posts the integer result back to the UI thread through
 * PhoneNumberValidationResultRunnable. The runnable reads the listener, the number and the attempt
 * list from this thread's fields.
 */
package mnc.android.zvvticket.activity;

import java.util.List;

import mnc.android.zvvticket.ZvvApi;

class ValidatePhoneNumberThread extends Thread {
  final List tokens;
  final PhoneNumberClickListener clickListener;
  final List rspnList;
  final String number;
  
  ValidatePhoneNumberThread(PhoneNumberClickListener clickListener, String number, List tokens, List rspnList) {
    this.clickListener = clickListener;
    this.number = number;
    this.tokens = tokens;
    this.rspnList = rspnList;
  }

  @Override
  public void run() {
    // The API call runs on this background thread rather than the UI thread.
    int result = ZvvApi.setPhoneNumber(number, tokens);

    // The result is posted to the UI thread because the runnable dismisses dialogs and may start
    // another activity.
    this.clickListener.owner.runOnUiThread(new PhoneNumberValidationResultRunnable(this, result));
  }
}
