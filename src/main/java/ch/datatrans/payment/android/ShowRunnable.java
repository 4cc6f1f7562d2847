/*
 * Task posted by ProgressHelper.show that, under the helper's lock, creates and shows the progress
 * dialog.
 */
package ch.datatrans.payment.android;

class ShowRunnable implements Runnable {

  final ProgressHelper controller;

  @Override
  public void run() {
    synchronized (controller) {

      // A hide between post and run clears showPending, so the dialog is not shown then; an
      // already visible dialog is not shown twice.
      if (ProgressHelper.isShowPending(controller) && !ProgressHelper.isVisible(controller)) {
        ProgressHelper.display(controller, ProgressHelper.getContext(controller), ProgressHelper.getMessage(controller));
        ProgressHelper.setVisible(controller, true);
      }
    }
  }

  ShowRunnable(ProgressHelper progressHelper) {
    controller = progressHelper;
  }
}
