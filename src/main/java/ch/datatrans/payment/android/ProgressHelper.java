/*
 * Debounced progress dialog: show and hide only post Runnables to a Handler, and ShowRunnable and
 * HideRunnable check the visible and showPending flags under this object's lock before acting.
 * Nested shows are counted, and only the first one posts ShowRunnable. One hide resets the count
 * and schedules the dismissal 300 ms later. A show within that delay removes the pending hide, so
 * the dialog stays up. The no-argument Handler binds to the constructing thread's Looper, so
 * construction needs a Looper thread, and the runnables run there.
 */
package ch.datatrans.payment.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

final class ProgressHelper {

  private boolean visible;

  private boolean showPending;

  private final CharSequence message;

  private Runnable showRunnable;

  private Runnable hideRunnable;

  /**
   * Number of show calls since the last hide; 0 means no show is outstanding.
   */
  private int showCount;

  private Handler handler;

  private final Context context;

  private ProgressDialog progressDialog;

  static Context getContext(ProgressHelper progressHelper) {
    return progressHelper.context;
  }

  /**
   * Builds a fresh indeterminate, non-cancelable dialog each time; it is reached only through
   * display.
   */
  private void showDialog(Context context, CharSequence message) {
    progressDialog = new ProgressDialog(context);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(message);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  static boolean isVisible(ProgressHelper progressHelper) {
    return progressHelper.visible;
  }

  static boolean setVisible(ProgressHelper progressHelper, boolean visible) {
    progressHelper.visible = visible;
    return visible;
  }

  static CharSequence getMessage(ProgressHelper progressHelper) {
    return progressHelper.message;
  }

  static boolean isShowPending(ProgressHelper progressHelper) {
    return progressHelper.showPending;
  }

  ProgressHelper(Context context, CharSequence message) {
    handler = new Handler();
    hideRunnable = new HideRunnable(this);
    showRunnable = new ShowRunnable(this);
    this.message = message;
    this.context = context;
  }

  synchronized void dismissDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Does nothing when nothing was shown, and one hide clears all nested shows: show, show, hide
   * takes the count from 2 to 0 and schedules a single dismissal.
   */
  synchronized void hide() {
    if (showCount > 0) {
      showCount = 0;
      showPending = false;
      handler.postDelayed(hideRunnable, 300L);
    }
  }

  synchronized void show() {
    // Cancels a dismissal scheduled by an earlier hide, so hide then a quick show keeps the
    // dialog, because ShowRunnable sees it still visible.
    handler.removeCallbacks(hideRunnable);
    if (showCount == 0) {
      showPending = true;
      handler.post(showRunnable);
    }
    showCount++;
  }


  static void display(ProgressHelper progressHelper, Context context, CharSequence message) {
    progressHelper.showDialog(context, message);
  }

}
