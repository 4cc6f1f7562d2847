/*
 * Serves position events to a set of registered PositionProvider listeners from the fused location
 * provider, and keeps a single status value that it reports to an optional PositionStatusListener.
 * Registering the first listener starts a GNSS/GPS status provider, picks the accuracy strategy
 * and registers a providers-changed receiver; every register, refresh or settings change then
 * flows through startUpdates, which checks permission, checks location settings asynchronously and
 * only then requests updates with a shared callback. Each result is logged, mocked fixes are
 * rejected, the rest are fanned out to the listeners, and the accuracy strategy may ask for more
 * accuracy. Removing the last listener stops updates, the status provider and the receiver. Once
 * fake positions are in use, real updates are suppressed for the rest of the object's life.
 */
package com.zalririx.sdk.location.position

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.PositionProviderStatus
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.services.position.accuracy.AccuracyStrategy
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import com.zalririx.sdk.internal.services.position.accuracy.StrategyFactory
import com.zalririx.sdk.tracking.TrackingSession
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.sensor.SensorType
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implementation of position monitor interface [PositionProviderController]
 * Makes use of fused location provider [FusedLocationProviderClient] to get user location (position coordinates) updates.
 * Adjusts the accuracy of requests to [LocationServices] based on the highest accuracy level asked by [listeners].
 * Re-computes the accuracy level every time one of the listeners [register] or [unregister] during the lifecycle of the monitor.
 * If the monitor has no listeners (registered ones), [LocationServices] will not be requested to do updates.
 * Keeps an optional [PositionStatusListener] available for the caller to notify about position status
 * changes like errors, running state.
 */
@SuppressLint("MissingPermission")
internal open class PositionMonitorImpl(
    private val context: Context,
    private val serverClock: TrackingSession,
    private val logService: LogWriter,
    private val handler: Handler,
    private val locationRequestFactory: LocationRequestFactory
) : PositionProviderController {

    /**
     * Both lambdas must be assigned before the first register (updateStrategy calls them) and
     * before any position arrives (onPositionReceived calls trackerState), or lateinit access
     * throws.
     */
    lateinit var trackerState: () -> TrackerState
    lateinit var backgroundHighAccuracyStrategyName: () -> BackgroundHighAccuracyStrategyName

    /**
     * Individual calls are synchronized, but iteration is not, so computeAccuracyLevel and
     * register/unregister lock on the set itself; because it is a set, registering the same
     * listener twice is a no-op.
     */
    private val listeners: MutableSet<PositionProvider> = Collections.synchronizedSet(HashSet<PositionProvider>())
    private val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

    /**
     * Level behind the current request: recomputed on register, refresh and stop, only ever raised
     * by the settings receiver, and only ever lowered by unregister.
     */
    private var accuracyLevel = PositioningAccuracyLevel.BALANCED // balanced accuracy by default
    /**
     * Starts as DISABLED; updateStatus notifies only when this value actually changes.
     */
    private var status = PositionProviderStatus.DISABLED

    private var settingsClient: SettingsClient? = null
    private var fusedClient: FusedLocationProviderClient? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Nulled by stopFusedLocation, so the next request gets a fresh callback object.
     */
    private var locationCallback: LocationCallback? = null
    private var statusListener: PositionStatusListener? = null
    private var statusProvider: PositionProviderBase? = null

    /**
     * Shared by every requestLocationUpdates task; any failure there marks the monitor FAILED.
     */
    private val failureListener = OnFailureListener {
        logService.log(Log.create(Log.Level.error, TAG, "PositionMonitor: onFailure()"))
        updateStatus(PositionProviderStatus.FAILED)
    }

    /**
     * Holds the epoch seconds of the last fix; logPosition briefly overwrites it with the
     * interval. The first interval is therefore measured from construction.
     */
    private var lastPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    /**
     * Set only by useFakePositions; nothing in this class sets it back to false.
     */
    private val fakeActive = AtomicBoolean(false)

    /**
     * On a provider change, the level is raised if listeners now want more than the current level
     * but never lowered, and requests are re-issued either way.
     */
    private val settingsChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val newLevel: PositioningAccuracyLevel = computeAccuracyLevel()
            if (accuracyLevel.weight < newLevel.weight) {
                accuracyLevel = newLevel
            }
            startUpdates()
        }
    }

    private val strategyFactory = StrategyFactory(this, handler, logService)
    /**
     * Begins with the default strategy; updateStrategy swaps it once tracking is active.
     */
    private var accuracyStrategy: AccuracyStrategy = strategyFactory.create(BackgroundHighAccuracyStrategyName.getDefault())

    private val permissionChecker = LocationPermissionChecker(context)

    /**
     * The swap happens only while tracking, and a new strategy is built only when the configured
     * name differs, so an unchanged strategy keeps its state.
     */
    private fun updateStrategy() {
        if (trackerState() != TrackerState.TRACKING){
            return
        }

        val newStrategyName = backgroundHighAccuracyStrategyName()
        if(accuracyStrategy.strategyName != newStrategyName){
            accuracyStrategy = strategyFactory.create(newStrategyName)
        }
    }

    /**
     * BALANCED is the floor: with no listeners, or only null levels, the result is BALANCED.
     * Otherwise the highest weight wins; for example, one null listener plus one asking for a
     * level heavier than BALANCED yields that heavier level.
     */
    private fun computeAccuracyLevel(): PositioningAccuracyLevel {
        var newLevel = PositioningAccuracyLevel.BALANCED
        synchronized(listeners) {
            for (provider in listeners) {
                val levelInterested: PositioningAccuracyLevel? = provider.accuracyLevel
                if (levelInterested != null && levelInterested.weight > newLevel.weight) {
                    newLevel = levelInterested
                }
            }
        }
        return newLevel
    }

    /**
     * One callback is reused across requests so that stopFusedLocation can remove exactly the
     * callback that was registered.
     */
    private fun obtainLocationCallback(): LocationCallback {
        if (locationCallback == null) {
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    super.onLocationResult(locationResult)
                    logService.log(Log.create(Log.Level.debug, TAG, "PositionMonitor: getFusedLocationCallBack()"))
                    // Results without a lastLocation are silently dropped.
                    if (locationResult != null && locationResult.lastLocation != null) {
                        val positionEvent: PositionEvent = PositionEvent.ofGPSProvider(
                            locationResult.lastLocation!!,
                            serverClock.tracker
                        )
                        // Logging happens before onPositionReceived, so mocked fixes are still
                        // logged even though they are then rejected.
                        logPosition(positionEvent)
                        onPositionReceived(positionEvent)
                    }
                }
            }
        }
        return locationCallback!!
    }

    /**
     * Builds a request for the current accuracy level, verifies device settings against it through
     * SettingsClient, and requests updates only from the success listener; failures become status
     * changes.
     */
    private fun setupLocationSettingsRequests() {
        logService.log(
            Log.create(
                Log.Level.debug,
                TAG,
                "PositionMonitor: setupLocationSettingsRequests() -> will create location request with $accuracyLevel"
            )
        )
        // creates the location request with given level of accuracy
        val newLocationRequest: LocationRequest = locationRequestFactory.create(accuracyLevel)
        // recreates fused location request only if there are changes in the location request parameters
        if (newLocationRequest != locationRequest) {
            // Updates for the old request are removed before it is replaced, and the callback is
            // reset along with them.
            stopFusedLocation()
            logService.log(
                Log.create(
                    Log.Level.debug,
                    TAG, String.format(
                        "PositionMonitor: setupLocationSettingsRequests() -> !newLocationRequest.equals(currentLocationRequest) newRequestAccuracy=%d currentAccuracy=%d",
                        newLocationRequest.priority,
                        if (locationRequest !== null) locationRequest!!.priority else 0
                    )
                )
            )
            locationRequest = newLocationRequest
        } else {
            logService.log(
                Log.create(
                    Log.Level.debug,
                    TAG,
                    "PositionMonitor: setupLocationSettingsRequests() -> We are reusing the currentLocationRequest"
                            + " | Accuracy: " + accuracyLevel
                )
            )
        }

        // Checks if the settings of this request are appropriate `newLocationRequest` and can produce it.
        // checkLocationSettings -> addOnSuccessListener
        val settingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(newLocationRequest)
            .build()
        if (settingsClient == null) {
            settingsClient = LocationServices.getSettingsClient(context)
        }
        // The settings check completes later, so state may change between here and the listeners
        // below.
        val checkTask = if (settingsClient != null) settingsClient!!.checkLocationSettings(settingsRequest) else null
        if (checkTask != null) {
            checkTask.addOnSuccessListener(object : OnSuccessListener<Any> {
                @SuppressLint("MissingPermission")
                override fun onSuccess(response: Any) {
                    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Request succeeded>>>>>>>>>>>>>>>>>>>>>>>>>>>
                    updateStatus(PositionProviderStatus.ENABLED)
                    // requests position updates
                    if (checkPermission() && fusedClient != null && listeners.isNotEmpty()) {
                        logService.log(
                            Log.create(
                                Log.Level.debug,
                                TAG,
                                "PositionMonitor: setupLocationSettingsRequests() OnSuccessListener.onSuccess()"
                            )
                        )
                        // If the update request itself fails, the shared failureListener sets
                        // FAILED.
                        fusedClient?.requestLocationUpdates(newLocationRequest, obtainLocationCallback(), /*looper*/null)
                            ?.addOnFailureListener(failureListener)
                    }
                }
            })
        }
        checkTask?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                logService.log(
                    Log.create(
                        Log.Level.error,
                        TAG,
                        "PositionMonitor: setupLocationSettingsRequests() OnFailureListener.onFailure()"
                    )
                )
                try {
                    // A non-ApiException makes this cast throw, and that is absorbed by the catch
                    // below. Status codes other than the two handled ones are only logged and
                    // leave the status unchanged.
                    val apiException = e as ApiException
                    logService.log(
                        Log.create(
                            Log.Level.error,
                            TAG,
                            "PositionMonitor: getStatusCode() -> " + CommonStatusCodes.getStatusCodeString(
                                apiException.statusCode
                            )
                        )
                    )
                    when (apiException.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // The ResolvableApiException is passed on so the caller can start the
                            // system resolution flow; this class does nothing more with it.
                            updateStatus(PositionProviderStatus.RESOLUTION_REQUIRED)

                            // hands the resolvable exception to the status listener
                            if (statusListener != null && e is ResolvableApiException) {
                                if (statusListener != null) {
                                    statusListener!!.onResolvableApiException(e)
                                }
                            }
                        }
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                            updateStatus(PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Without permission this returns early, and checkPermission has already reported
     * NO_PERMISSION. Both provider variants push their readings into updateStatus.
     */
    private fun startStatusListener() {
        if (!checkPermission()) {
            return
        }

        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        if (manager == null) {
            logService.log(Log.create(Log.Level.error, TAG, "Could not find LocationManager"))
            return
        }

        val listener = PositionProviderBase.StatusListener { status -> updateStatus(status) }

        // GnssStatusProvider is used from Android N upward; older versions fall back to
        // GpsStatusProvider.
        statusProvider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GnssStatusProvider(listener, handler)
        } else {
            GpsStatusProvider(listener, handler)
        }
        statusProvider?.start(manager)

        logService.log(
            Log.create(
                Log.Level.debug, TAG,
                "PositionMonitor: startStatusListener() locationStatusListener=${statusProvider?.hashCode()}"
            )
        )
    }

    /**
     * Nothing happens unless both a client and a callback exist; clearing the callback forces
     * obtainLocationCallback to create a new one next time.
     */
    private fun stopFusedLocation() {
        // Removes the location updates of the current callback
        if (fusedClient != null && locationCallback != null) {
            logService.log(Log.create(Log.Level.debug, TAG, "PositionMonitor: stopFusedLocation()"))
            if (locationCallback != null) {
                fusedClient?.removeLocationUpdates(locationCallback)
            }
            locationCallback = null
        }
    }

    /**
     * Runs only when the last listener leaves; it mirrors what register does for the first
     * listener, including the receiver.
     */
    private fun stopPositionMonitor() {
        logService.log(Log.create(Log.Level.debug, TAG, "PositionMonitor: stopPositionMonitor"))

        stop()
        unregisterSettingsReceiver(context, settingsChangeReceiver)
    }

    /**
     * A missing LocationManager leaves statusProvider set, so the next call will try to stop it
     * again.
     */
    private fun stopStatusListener() {
        // return if there is no locationStatusListener
        if (statusProvider == null) {
            return
        }
        logService.log(
            Log.create(Log.Level.debug, TAG, "PositionMonitor: stopStatusListener() locationStatusListener=${statusProvider.hashCode()}")
        )
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        if (manager == null) {
            logService.log(Log.create(Log.Level.error, TAG, "Could not find LocationManager"))
            return
        }

        statusProvider?.stop(manager)
        statusProvider = null
    }

    /**
     * Unlike updateStatus, a failed check sets NO_PERMISSION and notifies every time, even when
     * the status is already NO_PERMISSION.
     */
    fun checkPermission(): Boolean {
        val hasAllLocationPermissions = hasLocationPermissions()
        if (!hasAllLocationPermissions) {
            status =
                PositionProviderStatus.NO_PERMISSION
            statusListener?.onStatus(status)
        }
        return hasAllLocationPermissions
    }

    @VisibleForTesting
    open fun hasLocationPermissions(): Boolean {
        return permissionChecker.hasAllLocationPermissions()
    }

    /**
     * Example: with the previous fix at 100 s and the current time at 130 s, the log shows an
     * interval of 30, then 130 is stored for the next fix.
     */
    private fun logPosition(positionEvent: PositionEvent) {
        lastPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - lastPositionSeconds
        logService.log(
            Log.create(
                Log.Level.info,
                TAG,
                String.format(
                    "Received position: (%s, %s, %.0f, %s), interval: %d seconds, level: <%s>",
                    positionEvent.latitude,
                    positionEvent.longitude,
                    positionEvent.accuracy,
                    positionEvent.provider,
                    lastPositionSeconds,
                    accuracyLevel
                )
            )
        )
        lastPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    private fun updateStatus(newStatus: PositionProviderStatus) {
        if (status != newStatus) {
            status = newStatus
            statusListener?.onStatus(status)
        }
    }

    override fun getType(): SensorType = SensorType.position

    /**
     * Listeners are notified from a copy, so they can register or unregister inside apply without
     * disturbing the iteration. Copying a synchronized set into an ArrayList goes through its
     * synchronized toArray.
     */
    private fun notifyListeners(positionEvent: PositionEvent) {
        val listenersCopy = ArrayList(listeners)
        for (listener in listenersCopy) {
            if (listener == null) {
                continue
            }

            listener.apply(positionEvent)
        }
    }

    override fun accept(visitor: SensorVisitor) {
        visitor.accept(this)
    }

    /**
     * Only a genuinely new listener restarts updates. The first one also starts the status
     * provider, the strategy check and the receiver; every new one recomputes the level.
     */
    override fun register(listener: PositionProvider) {
        synchronized(listeners) {
            if (listeners.add(listener)) {
                if (listeners.size == 1) {
                    startStatusListener()
                    updateStrategy()
                    registerSettingsReceiver(context, settingsChangeReceiver)
                }
                accuracyLevel = computeAccuracyLevel()
                startUpdates()
            }
        }
    }

    /**
     * Recomputing here replaces any level previously forced through setAccuracyLevel.
     */
    override fun refresh() {
        accuracyLevel = computeAccuracyLevel()
        startUpdates()
    }

    /**
     * Fake mode always answers true. Below Android P the secure LOCATION_MODE setting decides:
     * off, sensors-only and battery-saving give false, while every other value, or a missing
     * setting, gives true. From P onward the answer is whether the network provider is enabled.
     */
    override fun isAccuracyAppropriate(): Boolean {
            if (fakeActive.get()) {
                return true;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                val locationMode: Int
                try {
                    locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                    when (locationMode) {
                        Settings.Secure.LOCATION_MODE_OFF, Settings.Secure.LOCATION_MODE_SENSORS_ONLY, Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> {
                            logService.log(
                                Log.create(
                                    Log.Level.debug,
                                    TAG,
                                    "isAccuracyAppropriate(): false | MODE => $locationMode"
                                )
                            )
                            return false
                        }
                        Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ->
                            logService.log(
                                Log.create(
                                    Log.Level.debug,
                                    TAG,
                                    "isAccuracyAppropriate(): true | MODE => $locationMode"
                                )
                            )
                        else ->
                            logService.log(
                                Log.create(
                                    Log.Level.debug,
                                    TAG,
                                    "isAccuracyAppropriate(): true default | MODE => $locationMode"
                                )
                            )
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    logService.log(
                        Log.create(
                            Log.Level.error,
                            TAG,
                            "isAccuracyAppropriate(): error: " + e.message, e
                        )
                    )
                }
                return true
            } else {
                val locationManager =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        }

    /**
     * Fake mode and missing permission both return before any request; the fused client is created
     * lazily on the first real start.
     */
    override fun startUpdates() {
        if (fakeActive.get()) {
            return
        }

        if (!checkPermission()) {
            logService.log(Log.create(Log.Level.debug, TAG, "PositionMonitor: START -> !checkPermission()"))
            return
        }
        if (fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context)
        }
        setupLocationSettingsRequests()
    }

    /**
     * The forced level holds only until the next register, refresh, stop or unregister recomputes
     * it.
     */
    override fun setAccuracyLevel(newAccuracyLevel: PositioningAccuracyLevel) {
        accuracyLevel = newAccuracyLevel
        startUpdates()
    }

    /**
     * Removing the last listener tears everything down. Otherwise requests are re-issued only when
     * the remaining listeners need less than the current level, for example when the one demanding
     * the highest weight leaves; an equal or higher result changes nothing.
     */
    override fun unregister(listener: PositionProvider) {
        logService.log(
            Log.create(
                Log.Level.debug,
                TAG,
                "unregister() listener=" + listener.hashCode() + " containing " + listeners.size + " elements"
            )
        )
        synchronized(listeners) {
            if (listeners.remove(listener)) {
                if (listeners.isEmpty()) {
                    stopPositionMonitor()
                } else {
                    val newLevel: PositioningAccuracyLevel = computeAccuracyLevel()
                    if (newLevel.weight < accuracyLevel.weight) {
                        accuracyLevel = newLevel
                        startUpdates()
                    }
                }
            }
        }
    }

    override fun isFakeActive() : Boolean {
        return fakeActive.get()
    }

    /**
     * Mocked fixes never reach listeners and set RESOLUTION_REQUIRED. Accepted fixes are
     * delivered, set ENABLED, and let the strategy request more accuracy when its threshold is
     * exceeded.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun onPositionReceived(position: PositionEvent) {
        if (position.isLocationMocked) {
            logService.log(
                Log.create(
                    Log.Level.warn,
                    TAG,
                    "PositionMonitor: newPositionReceived() from mock provider, will be ignored!"
                )
            )
            updateStatus(PositionProviderStatus.RESOLUTION_REQUIRED)
            return
        }
        notifyListeners(position)
        updateStatus(PositionProviderStatus.ENABLED)

        if (accuracyStrategy.exceedsThreshold(accuracyLevel, position, trackerState())) {
            accuracyStrategy.request()
        }
    }

    /**
     * When this is reached from stopPositionMonitor the set is already empty, so the level falls
     * back to BALANCED.
     */
    override fun stop() {
        stopFusedLocation()
        stopStatusListener()
        updateStatus(PositionProviderStatus.DISABLED)
        accuracyLevel = computeAccuracyLevel()
        logService.log(
            Log.create(
                Log.Level.debug, TAG, "PositionMonitor: STOP "
                        + "| Accuracy: " + accuracyLevel
            )
        )
    }

    /**
     * The exception is swallowed and logged, so calling this for a receiver that is not registered
     * does not crash.
     */
    @VisibleForTesting
    open fun unregisterSettingsReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        try {
            logService.log(
                Log.create(
                    Log.Level.debug,
                    TAG,
                    "unregisterSettingsChangeReceiver=" + broadcastReceiver.hashCode(),
                    null
                )
            )
            context.unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            logService.log(Log.create(Log.Level.error, TAG, "Already unregistered broadcast receiver", e))
        }
    }

    /**
     * The flag is set before the fake provider starts, so any concurrent startUpdates returns
     * early. onStarted then drops the fused client, which also makes a pending settings success
     * skip its request.
     */
    override fun useFakePositions(fakePositionProvider: FakePositionProvider) {
        fakeActive.set(true)
        fakePositionProvider.start(object : FakePositionProvider.FakePositionListener {
            override fun onStarted() {
                stopFusedLocation()
                fusedClient = null
                updateStatus(PositionProviderStatus.DISABLED)
            }

            override fun onPosition(positionEvent: PositionEvent) {
                updateStatus(PositionProviderStatus.ENABLED)
                onPositionReceived(positionEvent)
            }
        })
    }

    @VisibleForTesting
    open fun registerSettingsReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        logService.log(
            Log.create(Log.Level.debug, TAG, "registerReceiver=$broadcastReceiver", null)
        )
        context.registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * A null listener stops all status and resolution callbacks.
     */
    override fun setStatusListener(listener: PositionStatusListener?) {
        statusListener = listener
    }

    companion object {
        private val TAG = PositionMonitorImpl::class.java.simpleName
    }
}
