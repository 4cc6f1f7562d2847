/*
 * Passes the Boolean Task of a Play services readiness check to ReadyToPayChecker.completeCheck,
 * together with the checker and the callback captured when the listener was created, so each
 * listener serves one pending check.
 */
package ch.datatrans.payment.android;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TaskCompleteListener implements OnCompleteListener<Boolean> {
    final ReadyToPayChecker owner;
    final ReadyCallback pendingRequest;

    TaskCompleteListener(ReadyToPayChecker owner, ReadyCallback callback) {
        this.owner = owner;
        this.pendingRequest = callback;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task<Boolean> task) {
        ReadyToPayChecker.completeCheck(this.owner, task, this.pendingRequest);
    }
}
