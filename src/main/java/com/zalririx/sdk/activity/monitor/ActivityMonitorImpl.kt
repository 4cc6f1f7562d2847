/*
 * Turns Play services activity recognition results and raw linear acceleration and gravity
 * readings into SDK events. Activity listeners are kept in a list guarded by its own monitor. The
 * first successful register starts updates: it registers this object as a broadcast receiver and
 * requests recognition to one PendingIntent. The unregister that empties the list undoes both.
 * Each broadcast is decoded in onReceive into one ActivityEvent stamped with server time and
 * handed to every listener. Raw motion has a single slot: addListener installs a MotionDataBatcher
 * and starts both sensors, and removeListener clears the slot and stops them.
 */
package com.zalririx.sdk.activity.monitor

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Context.SENSOR_SERVICE
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.utils.ActivityPermissionChecker
import com.zalririx.sdk.tracking.TrackingSession
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.sensor.SensorType
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor
import com.zalririx.sdk.clock.ClockMode.OFFSET_SERVER_CLOCK
import com.zalririx.sdk.clock.ServerTime
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackingEventSource.APP
import com.zalririx.sdk.internal.domains.events.ActivityEvent
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.tasks.Task
import java.util.concurrent.TimeUnit

/**
 * Acts both as the broadcast receiver for recognition intents and as the event source that SDK
 * visitors see. The Context is used for receiver registration, sensor access and the package name.
 */
class ActivityMonitorImpl(
    private val context: Context,
    private val activityRecognitionClient: ActivityRecognitionClient,
    private val serverClock: TrackingSession,
    private val activityPermissionChecker: ActivityPermissionChecker,
    private val logService: LogWriter
) : BroadcastReceiver(), ActivityEventSource {

    /**
     * Holds only one raw motion consumer at a time. addListener overwrites it, and removeListener
     * sets it to null whichever listener is passed. The sensor callback reads it on every reading.
     */
    var rawMotionSource: MotionDataListener? = null
        private set
    /**
     * Mutated only inside synchronized(activityListeners) in register and unregister. onReceive
     * and error notification iterate a copy instead.
     */
    private val activityListeners: MutableList<ActivityEventListener> = mutableListOf()

    private fun hasActivityPermission(): Boolean =
        activityPermissionChecker.hasActivityPermission()

    /**
     * Gets a PendingIntent to be sent for each activity detection.
     */
    fun createActivityPendingIntent(): PendingIntent {
        // Limited to this app's package, so the broadcast reaches only its own receiver, whose
        // filter matches the same action string.
        val intent = Intent(INTENT_DETECTED_ACTIVITIES).setPackage(context.packageName)

        // The same request code and intent yield an equal PendingIntent on every call. That lets
        // removeActivityUpdates match the one passed to requestActivityUpdates.
        // From API 31 mutability must be declared. Recognition fills in the result, so it is mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(
            context, 0, intent, flags
        )
    }

    /**
     * Stop receiving activity updates
     */
    @SuppressLint("MissingPermission")
    fun stopActivityUpdates() {
        try {
            // Throws if the receiver is not registered, for example when stop runs without a prior
            // start. The exception is caught so that the recognition removal below still happens.
            context.unregisterReceiver(this)
        } catch (it: Exception) {
            // failures are only printed
            it.printStackTrace()
        }
        // Remove the activity updates for the PendingIntent.
        val task = activityRecognitionClient.removeActivityUpdates(
            createActivityPendingIntent()
        )
        task.addOnSuccessListener {
            logService.log(Log.create(Log.Level.info, TAG, "Activity Updates Removed"))
        }

        // Removal failures go to the activity listeners registered when the callback runs. When
        // reached through unregister, the list was empty at call time.
        task.addOnFailureListener { exception ->
            logService.log(Log.create(Log.Level.error, TAG, "Failed to disable activity recognition", exception))
            notifyActivityListenersOfError(exception)
        }
    }


    /**
     * Register to receive [DetectedActivity]
     */
    @SuppressLint("MissingPermission")
    fun startActivityUpdates() {
        // The receiver is registered before updates are requested, so broadcasts from the new
        // request have a receiver to reach.
        val intentFilter = IntentFilter(INTENT_DETECTED_ACTIVITIES)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the exported state can be given at registration. NOT_EXPORTED keeps
            // other apps from sending to this receiver.
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }

        // Asks for detections every 5 s, passed as 5000 ms. The PendingIntent is equal to the one
        // stopActivityUpdates later removes.
        val task: Task<Void> = activityRecognitionClient.requestActivityUpdates(
            TimeUnit.SECONDS.toMillis(5), createActivityPendingIntent()
        )

        task.addOnSuccessListener {
            logService.log(Log.create(Log.Level.info, TAG, "Activity Updates Enabled"))
        }

        // A failure to enable updates reaches every listener registered at that moment through
        // onError.
        task.addOnFailureListener {
            logService.log(Log.create(Log.Level.error, TAG, "Updates Not Enabled", it))
            notifyActivityListenersOfError(it)
        }
    }

    @SuppressLint("MissingPermission")
    fun startRawMotionUpdates() {
        logService.log(Log.create(Log.Level.debug, TAG, "Requesting raw motion updates"))
        // Both sensors share one listener, so stopRawMotionUpdates removes them with a single
        // unregisterListener call.
        val sensorService = context.getSystemService(SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorService.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        val gravity = sensorService.getDefaultSensor(Sensor.TYPE_GRAVITY)
        // SENSOR_DELAY_FASTEST asks for readings as fast as the hardware delivers them. Each
        // reading goes through sensorListener to the current rawMotionSource.
        sensorService.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST)
        sensorService.registerListener(sensorListener, gravity, SensorManager.SENSOR_DELAY_FASTEST)
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {

        // Returns null for intents that carry no recognition result, and such intents are ignored.
        val result = ActivityRecognitionResult.extractResult(intent)

        if (result != null) {
            val detectedActivities = result.probableActivities

            if (detectedActivities != null) {
                logService.log(Log.create(Log.Level.info, TAG, "activities detected"))
                // The result's device time in epoch milliseconds is shifted by the session's
                // window. The event is then tagged OFFSET_SERVER_CLOCK.
                val serverTime = Instant.ofEpochMilli(result.time).add(serverClock.window)
                val activityEvent = ActivityEvent(
                    APP, ServerTime(OFFSET_SERVER_CLOCK, serverTime)
                )
                // All probable activities go into the one event. What setActivity keeps across
                // repeated calls is decided by ActivityEvent.
                for (activity in detectedActivities) {
                    activityEvent.setActivity(activity)
                }

                // iterate over a copy of the array will allow listeners to unregister inside their accept impl
                // without a ConcurrentModificationException
                for (listener in ArrayList(activityListeners))
                    listener.apply(activityEvent)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun stopRawMotionUpdates() {
        logService.log(Log.create(Log.Level.debug, TAG, "Stopping raw motion updates"))
        val sensorService = context.getSystemService(SENSOR_SERVICE) as SensorManager
        sensorService.unregisterListener(sensorListener)
    }

    private val sensorListener = object: SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // Readings that arrive after removeListener cleared the slot are dropped.
            if (event != null && rawMotionSource != null) {
                rawMotionSource?.onMotionData(SensorEventKt.getMotionData(event))
            }
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // Not interested in this event
        }
    }

    /**
     * Reports this source as the activity sensor type. accept passes this object to the visitor so
     * it can call its overload for this class.
     */
    override fun getType(): SensorType = SensorType.activity

    override fun accept(visitor: SensorVisitor) {
        visitor.accept(this)
    }

    override fun register(listener: ActivityEventListener) {
        // Without permission the listener is not added and no updates start. The caller sees
        // nothing but the warning log.
        if (!hasActivityPermission()) {
            logService.log(Log.create(Log.Level.warn, TAG, "Activity permission not granted, will abort."))
            return
        }

        synchronized(activityListeners) {
            if (!activityListeners.contains(listener)) {
                activityListeners.add(listener)
                // Only the change from zero to one listener starts updates. A duplicate is ignored
                // by the contains check: registering A twice leaves size 1 and starts updates
                // once.
                if (activityListeners.size == 1) {
                    startActivityUpdates()
                }
            }
        }
    }

    override fun unregister(listener: ActivityEventListener) {
        logService.log(Log.create(Log.Level.debug, TAG,
                "unregister() activityListener=${listener.hashCode()} containing ${activityListeners.size} elements"))
        synchronized(activityListeners) {
            // Removing an unknown listener leaves the list unchanged, so updates stop only when
            // the last registered listener leaves. For example, with [A], unregister(A) empties
            // the list and calls stopActivityUpdates.
            if (!activityListeners.isEmpty()) {
                activityListeners.remove(listener)

                if (activityListeners.isEmpty()) {
                    stopActivityUpdates()
                }
            }
        }
    }

    override fun addListener(listener: RawMotionListener) {
        if (!hasActivityPermission()) {
            logService.log(Log.create(Log.Level.warn, TAG, "Activity permission not granted, will abort."))
            return
        }

        // Each call replaces the previous batcher, wrapping the new listener together with the
        // session, then registers the sensors again.
        rawMotionSource = MotionDataBatcher(listener, serverClock)
        startRawMotionUpdates()
    }

    override fun removeListener(listener: RawMotionListener) {
        // Clears the slot whatever listener is passed, then unregisters from both sensors.
        rawMotionSource = null
        stopRawMotionUpdates()
    }

    companion object {
        /**
         * Shared by the PendingIntent and the receiver's IntentFilter. Both must match for
         * onReceive to run.
         */
        private const val INTENT_DETECTED_ACTIVITIES = "com.zalririx.sdk.internal.utils.DETECTED_ACTIVITIES"
        private val TAG = ActivityMonitorImpl::class.java.simpleName
    }

    fun notifyActivityListenersOfError(error: Exception) {
        // Iterates a copy so that listeners may unregister inside onError.
        for (listener: ActivityEventListener? in ArrayList(activityListeners))
            listener?.onError(error)
    }
}
