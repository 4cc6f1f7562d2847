/*
 * Runs as a WorkManager job: on each run it builds the SDK component from the application context
 * and asks the BeOut client to emit one tick. It writes repository diagnostics and debug logs
 * before and after the tick. It returns success once emitTick returns.
 */
package com.zalririx.sdk.internal.services.beout

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.zalririx.sdk.di.SdkComponentHolder

class TickerWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val component = SdkComponentHolder.createComponent(appContext)

        val repository = component.getBeOutRepository()
        repository.diagnostics("executing timer")
        Log.d("WorkerTickerImpl", "executing timer")
        component.getBeOutClient().emitTick()
        repository.diagnostics("executed timer")
        Log.d("WorkerTickerImpl", "executed timer")
        return Result.success()
    }
}
