/*
 * Listens for local "com.zalririx.TRACKING_IDLE" broadcasts and turns the serialized set of idle
 * reasons into a "trackingIdleReason" DataEvent. The event carries a JSON array of reason names
 * and goes to every registered listener. The broadcast receiver is registered when the first
 * listener is added and unregistered when the last one is removed, both while holding the
 * listeners lock. An event whose data equals the previous delivered event's is dropped when
 * durationTo between their timestamps is under 1000 ms. The last delivered event is kept in
 * lastEvent for that check.
 */
package com.zalririx.sdk.internal.services.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.tracking.TrackingSession
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.sensor.SensorType
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.Collections
import java.util.EnumSet
import java.util.HashSet

/**
 * Turns local "com.zalririx.TRACKING_IDLE" broadcasts into "trackingIdleReason" data events for the
 * registered listeners.
 */
internal class TrackingIdleMonitorImpl(private val context: Context, private val serverClock: TrackingSession, private val logService: LogWriter) : DataEventSource {

    /**
     * Only read by handleIdleIntent; it is null until the first broadcast, so the first event is
     * never dropped.
     */
    private var lastEvent: DataEvent? = null
    /**
     * Being a set, adding a listener twice keeps one entry and the second add returns false, so
     * the receiver is not registered again.
     */
    private val listeners = Collections.synchronizedSet(HashSet<DataEventListener>())

    override fun getType(): SensorType = SensorType.trackingIdle

    private val idleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Null intents are ignored.
            intent?.let { handleIdleIntent(it) }
        }
    }

    fun registerReceiver() {
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(idleReceiver, IntentFilter("com.zalririx.TRACKING_IDLE"))
    }

    override fun register(listener: DataEventListener) {
        synchronized(listeners) {
            // Only the change from zero to one listener registers the receiver; adding A and then
            // B registers it once.
            if (listeners.add(listener) && listeners.size == 1) {
                registerReceiver()
            }
        }
    }

    override fun unregister(listener: DataEventListener) {
        logService.log(Log.create(Log.Level.debug, tag, "unregister() listener=${listener.hashCode()} containing ${listeners.size} elements"))
        synchronized(listeners) {
            // Only removing the last listener unregisters the receiver; removing a listener that
            // was never added returns false and changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(idleReceiver)
            }
        }
    }

    override fun accept(visitor: SensorVisitor?) {
        visitor?.accept(this)
    }

    fun handleIdleIntent(intent: Intent) {
        // The "reasons" extra must be an EnumSet of TrackingIdleReason; a missing extra or another
        // type fails this cast.
        @Suppress("UNCHECKED_CAST")
        val reasons: EnumSet<JourneyTracking.TrackingIdleReason> = intent.getSerializableExtra("reasons") as EnumSet<JourneyTracking.TrackingIdleReason>

        val data = JsonObject()
        val reasonStringArray = JsonArray()
        // EnumSet iterates in declaration order, so the same reasons always give the same array,
        // which the equality check in isDuplicate relies on.
        for (reason in reasons) {
            reasonStringArray.add(reason.name)
        }
        data.add("reason", reasonStringArray)
        val event = DataEvent(TrackingEventSource.APP,
            serverClock.tracker,
            "trackingIdleReason",
            data)

        // The local copy lets the null check smart-cast the mutable property.
        val lastEvent = lastEvent
        if (lastEvent != null && isDuplicate(lastEvent, event)) {
            return
        }

        // Dropped events do not replace lastEvent; identical broadcasts every 600 ms give: 0
        // delivered, 600 dropped, 1200 compared with 0 and delivered.
        this.lastEvent = event

        // Listeners run while the lock is held, so register and unregister on other threads wait
        // until dispatch ends.
        synchronized(listeners) {
            for (listener in listeners) {
                listener.apply(event)
            }
        }
    }

    private fun isDuplicate(event1: DataEvent, event2: DataEvent): Boolean =
        event1.data == event2.data && event1.timestamp.durationTo(event2.timestamp) < Duration.ofMillis(1000)

    companion object {
        private val tag = TrackingIdleMonitorImpl::class.java.simpleName
    }
}
