/*
 * Delayed task posted by ProgressHelper.hide that closes the progress dialog, but only while it is
 * visible and no newer show is pending.
 */
package ch.datatrans.payment.android;

class HideRunnable implements Runnable {

  final ProgressHelper controller;

  @Override
  public void run() {
    synchronized (controller) {
      if (ProgressHelper.isVisible(controller) && !ProgressHelper.isShowPending(controller)) {
        controller.dismissDialog();
        ProgressHelper.setVisible(controller, false);
      }
    }
  }

  HideRunnable(ProgressHelper progressHelper) {
    controller = progressHelper;
  }
}
