/*
 * Returns RxJava's shared I/O scheduler and the Android main-thread scheduler through instance
 * methods rather than static calls.
 */
package ch.quaberen.mobile.android.sdk.api.wrapper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerWrapper {

    public Scheduler getIOScheduler(){
        return Schedulers.io();
    }

    public Scheduler getMainScheduler(){
        return AndroidSchedulers.mainThread();
    }

}
