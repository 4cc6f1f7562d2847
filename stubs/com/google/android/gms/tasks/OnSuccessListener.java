// Stand-in for Google Play services (not available on these machines): called with a task's result when it succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
