/*
 * Broadcast receiver that ignores the context and intent it receives and emits one worker tick for
 * each delivered broadcast.
 */
package com.zalririx.sdk.di

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalririx.sdk.internal.services.beout.WorkerTicker

internal class PublishingEventReceiver(private val ticker: WorkerTicker): BroadcastReceiver()  {
    override fun onReceive(context: Context?, intent: Intent?)  {
        ticker.emitTick()
    }
}
