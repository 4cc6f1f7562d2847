/*
 * TimerTask that, when the timer fires, cancels its owner's timer and, if an expected URL is still
 * set, posts an ErrorTask to the owner's handler. It holds the owner's lock throughout.
 */
package ch.datatrans.payment.android;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    
    TimeoutTask(TimeoutWebViewClient owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        synchronized (owner) {
            TimeoutWebViewClient.cancelTimerOf(owner);
            if (TimeoutWebViewClient.getExpectedUrlOf(owner) != null) {
                ErrorTask errorTask = new ErrorTask(this);
                TimeoutWebViewClient.getHandlerOf(owner).post(errorTask);
            }
        }
    }
    
    final TimeoutWebViewClient owner;
}
