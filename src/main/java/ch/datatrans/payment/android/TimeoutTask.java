package ch.datatrans.payment.android;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    
    TimeoutTask(TimeoutWebViewClient owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        synchronized (owner) {
            owner.cancelTimer();
            if (owner.getExpectedUrl() != null) {
                ErrorTask errorTask = new ErrorTask(this);
                owner.getHandler().post(errorTask);
            }
        }
    }
    
    final TimeoutWebViewClient owner;
}
