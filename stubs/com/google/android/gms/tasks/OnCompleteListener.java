// Stand-in for Google Play services (not available on these machines): called with a task once it is complete, success or failure.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
