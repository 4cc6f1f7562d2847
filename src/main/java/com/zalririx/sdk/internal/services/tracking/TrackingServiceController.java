/*
 * Manages the life of trackers. It binds a tracking service, asks the backend to create a tracker
 * or report the active one, keeps the local tracker store in step, and runs one TrackingSession
 * for the current tracker. checkIn, checkout and update go through withTrackingService, which
 * binds the service if needed and then queues the real work through the service's onEvent. Backend
 * and store results end in startProcessorWhenReady, which either starts a processor (again through
 * the service) or stops the service, and reports the outcome to the listener when one is set. As a
 * BroadcastReceiver it also handles late-event flush broadcasts by reloading the stored tracker.
 * The paths share the current processor, the bound flag, the service reference and the pending
 * bind callback.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.http.api.StationApi;
import com.zalririx.sdk.http.api.TrackerApi;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.storage.TrackerRegistry;
import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler;
import com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster;
import com.zalririx.sdk.heartbeat.HeartbeatManager;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorManager2;
import com.zalririx.sdk.auth.BackgroundExecutor;
import com.zalririx.sdk.auth.Callback2;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.CheckoutReason;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.services.tracking.flushing.IntentFiltersKt;
import com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerDataListener;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Work reaches this class from callers' threads, from HTTP callbacks, from the background executor
 * and from the handler, so the shared fields below can be read and written from more than one
 * thread; only startProcessorSynchronized holds a lock.
 */
@Singleton
public class TrackingServiceController extends BroadcastReceiver implements TrackersManager {
    private static final String TAG = TrackingServiceController.class.getSimpleName();
    private final BackgroundExecutor taskExecutor;
    private final Context context;
    private final com.zalririx.sdk.tracking.TrackingSession settings;
    private final SensorManager2 trackingState;
    private final HeartbeatManager positionSource;
    private final CheckoutWarningScheduler eventQueue;
    private final LocationOutdatedWarningTimer trackerClient;
    private final OutOfCommunityBroadcaster scheduler;
    private final CommunityApi trackerDataRepository;
    /**
     * Local tracker records. They are read on start and on late flush, and written when a tracker
     * is created or reconciled.
     */
    private final TrackerRegistry trackerDataStore;
    /**
     * Per-tracker event storage. Recent positions are saved here on check-in, it is cleared with
     * deleteTrackerData, and it backs each new TrackingEventBufferImpl.
     */
    private final EventStore positionStore;
    private final LogWriter logger;
    /**
     * One connection object is used for every bind and unbind, so unbindService matches the
     * earlier bindService; it also holds the callback waiting for the bind.
     */
    private final TrackingServiceConnection trackingServiceConnection = new TrackingServiceConnection();
    private final TrackerApi trackerApi;
    private final StationApi stationClient;
    /**
     * Listener callbacks, failure reports and service stops are posted here instead of running on
     * the caller's thread.
     */
    private final Handler mainHandler;
    /**
     * Single listener; addListener replaces any earlier one, and it is also handed to each new
     * processor.
     */
    TrackerDataListener trackerDataListener;
    BroadcastRegistrar trackerNotifier;
    Notification serviceNotification;
    /**
     * Current session. It is replaced only when a different tracker starts, and set to null when
     * startProcessorWhenReady gets a missing or CLOSED tracker.
     */
    TrackingSession trackerProcessor;
    /**
     * Set true only in onServiceConnected; set false on disconnect or in stopTrackingService.
     */
    boolean serviceBound;
    /**
     * Assigned on connect and not cleared on disconnect, so callers must check serviceBound as
     * well as null.
     */
    private TrackerEventListener trackingService;

    @Inject
    public TrackingServiceController(
            Context context,
            StationApi stationClient,
            TrackerApi trackerApi,
            CommunityApi communityApi,
            TrackerRegistry trackerDataStore,
            EventStore positionStore,
            SensorManager2 trackingState,
            HeartbeatManager positionSource,
            CheckoutWarningScheduler eventQueue,
            LocationOutdatedWarningTimer trackerClient,
            OutOfCommunityBroadcaster scheduler,
            Handler handler,
            com.zalririx.sdk.tracking.TrackingSession settings,
            LogWriter logger,
            BackgroundExecutor taskExecutor,
            BroadcastRegistrar trackerNotifier
    ) {
        this.stationClient = stationClient;
        this.trackerApi = trackerApi;
        this.trackerDataRepository = communityApi;
        this.trackerDataStore = trackerDataStore;
        this.positionStore = positionStore;
        this.scheduler = scheduler;
        this.mainHandler = handler;
        this.settings = settings;
        this.trackingState = trackingState;
        this.positionSource = positionSource;
        this.eventQueue = eventQueue;
        this.trackerClient = trackerClient;
        this.context = context;
        this.logger = logger;
        this.taskExecutor = taskExecutor;
        this.trackerNotifier = trackerNotifier;
    }

    private void checkoutOnIdle() {
        // trackerProcessor is read here without a null check.
        trackerProcessor.checkout(CheckoutReason.TRACKING_IDLE);
    }

    private void stopTrackingAndNotify() {
        // Stops the service first, then pushes an empty TrackerData so the listener sees that no
        // tracker is active.
        this.stopTrackingService();

        if (trackerDataListener != null) {
            trackerDataListener.onUpdate(new TrackerData());
        }
    }

    public TrackingSession getTrackerProcessor() {
        return trackerProcessor;
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs when the singleton is garbage-collected, releasing the connection held with the
        // service.
        context.unbindService(trackingServiceConnection);
        super.finalize();

    }

    void stopTrackingService() {
        logger.log(
                Log.create(
                        Log.Level.debug,
                        TAG,
                        "stopTrackingService isBoundToTrackingService=" + serviceBound
                )
        );

        // Without a live bind there is nothing to unbind, so the service stop is skipped too.
        if (serviceBound) {
            Intent trackerServiceIntent = new Intent(context, TrackingServiceImpl.class);
            // Unbinding before stopService matters because Android keeps a started service alive
            // while any client is still bound.
            context.unbindService(trackingServiceConnection);
            context.stopService(trackerServiceIntent);

            serviceBound = false;
        }

    }

    void showServiceNotification() {
        // If no notification was set, nothing is shown; the service may still show its own.
        if (this.serviceNotification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Uses a fixed ID, so each call replaces the notification posted earlier instead
                // of adding another one.
                manager.notify(10101, serviceNotification);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // The done and failed flush actions are handled the same way: either way the stored
        // tracker is reloaded.
        if ("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE".equals(action)
                || "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED".equals(action)) {
            String trackerIdStr = intent.getStringExtra("com.zalririx.sdk.extras.TRACKER_ID");
            // A broadcast without a tracker ID extra is ignored, because the tracker to reload
            // can't be known.
            if (trackerIdStr == null) {
                return;
            }
            onLateEventsFlushed(TrackerId.create(trackerIdStr));
        }
    }

    @Override
    public void setServiceNotification(Notification notification) {
        this.serviceNotification = notification;
        // When not yet bound, the notification goes into the next start intent and is shown in
        // onServiceConnected.
        if (this.serviceBound && this.trackingService != null) { // BOUND
            showServiceNotification();
        }
    }

    /**
     * Creates a tracker
     *
     * @param params request settings to create a tracker
     */
    private void startTrackingForRequest(CheckInParamsWithPositions params) {
        postCreateTracker(params);
    }

    private void postNotifyTrackerData(final TrackerData trackerData) {
        // Posted so the listener is always called through the handler, whatever thread reached
        // this point.
        mainHandler.post(() -> notifyTrackerDataListener(trackerData));
    }

    private boolean isDifferentTracker(TrackerData trackerData) {
        TrackingSession processor = trackerProcessor;
        // Equal data means the same tracker. Otherwise only matching ID strings count as the same:
        // for example old ID "a" and new ID "a" with different states returns false, while a null
        // ID on either side returns true.
        if (processor == null || !processor.getTrackerData().equals(trackerData)) {
            if (processor != null) {
                TrackerId oldId = processor.getTrackerData().getTrackerId();
                TrackerId newId = trackerData.getTrackerId();
                return oldId == null || newId == null || !oldId.value().equals(newId.value());
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds the tracking service and forwards the callback to interact with it.
     * The service will be created if it does not exists.
     *
     * @param callback, a callback which is executed when the service is bound
     */
    private void startTrackingService(Callback2<TrackerEventListener> callback) {

        logger.log(
                Log.create(
                        Log.Level.debug,
                        TAG,
                        "TrackersManagerImpl startTrackingService"
                )
        );

        // Create the Intent used to start the service
        Intent trackerServiceIntent = new Intent(context, TrackingServiceImpl.class);
        if (this.serviceNotification != null) {
            // Sets the notification's timestamp to the moment of this start request; the same
            // Notification object is changed each time.
            serviceNotification.when = System.currentTimeMillis();
            trackerServiceIntent.putExtra("custom_notification", this.serviceNotification);
        }

        if (!serviceBound) {
            // A bind already in progress only queues the callback, so it runs once connected.
            final Callback2<TrackerEventListener> pending = this.trackingServiceConnection.bindCallback;
            if (pending != null) {
                // Chaining keeps the order of requests: if checkIn arrives while a bind is
                // pending, then checkout, the connection first runs the check-in callback and then
                // the checkout callback, both with one bind.
                this.trackingServiceConnection.bindCallback = s -> {
                    pending.accept(s);
                    callback.accept(s);
                };
                return;
            }

            // From Android O, a service started from the background must be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(trackerServiceIntent);
            } else {
                context.startService(trackerServiceIntent);
            }
            // The callback is stored before bindService so onServiceConnected finds it however
            // soon the connection arrives.
            this.trackingServiceConnection.bindCallback = callback;
            context.bindService(trackerServiceIntent, this.trackingServiceConnection, 1);

        }
    }

    private void fetchActiveTracker() {

        // A snapshot of the local trackers is taken once and passed to both HTTP outcomes, so
        // reconciliation works on the set seen before the request.
        final Set<TrackerData> localTrackerData = trackerDataStore.getAll();

        TrackerData trackerData = findLatestTracker(localTrackerData);

        // The latest local tracker is resumed right away, without waiting for the backend; the
        // later reconcile then finds the same tracker, and isDifferentTracker skips the restart.
        if (null != trackerData) {
            startProcessorWhenReady(trackerData, TrackingSession.StartType.RESUMED);
        }

        trackerApi.getTrackerState(new HttpCallback<TrackerData>() {
            @Override
            public void onSuccess(Call<TrackerData> call, TrackerData response) {

                android.util.Log.d(TAG, "getActiveTracker() onSuccess trackerId=" + response.getTrackerId().value());


                // Reconciliation runs on the background executor, because it deletes and inserts
                // store records.
                reconcileTrackersAsync(localTrackerData, response);

            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {

                android.util.Log.d(TAG, "getActiveTracker() onFailure=" + errorResponse.getStatus() + " " + errorResponse.getMessage() +
                        " localTrackerDataSet=" + localTrackerData);

                // The failure path also goes to the executor, because it may reload trackers and
                // register this receiver.
                handleFetchFailure(localTrackerData, errorResponse);

            }
        });
    }

    private void startTrackerProcessor(final TrackerData data, final TrackingSession.StartType startType) {

        logger.log(
                Log.create(
                        Log.Level.debug,
                        TAG,
                        "startTrackerProcessor() hash=" + hashCode() +
                                " thread=" + Thread.currentThread().getId() +
                                " trackerDataListener=" + (trackerDataListener != null ? "" + trackerDataListener.hashCode() : "null") +
                                " trackerData=" + data.hashCode() +
                                " trackerDataId=" + (data.getTrackerId() != null ? data.getTrackerId().value() : "null") +
                                " trackerProcessor hash=" + (trackerProcessor != null ? "" + trackerProcessor.hashCode() : "null")
                )
        );

        // The processor is built only once the service is bound, and inside the service's onEvent,
        // so resumeTrackerProcessor runs in the service's context.
        this.withTrackingService(requestOptions -> this.resumeOnService(data, startType, requestOptions));

    }

    /**
     * Checks out the running tracker if it belongs to the given tracker data
     *
     * @param trackerData a tracker data
     * @param immediate   if the checkout should be immediate
     */
    private void checkoutTracker(TrackerData trackerData, boolean immediate) {
        TrackingSession processor = trackerProcessor;
        // Only the tracker the current processor runs can be checked out; a checkout for any other
        // tracker, or with no processor, is reported as an error and stops the service.
        if (processor != null && processor.getTrackerData().getTrackerId().equals(trackerData.getTrackerId())) {
            logger.log(
                    Log.create(
                            Log.Level.debug,
                            TAG,
                            "Checkout: trackerId: " + trackerData.getTrackerId()
                    )
            );
            processor.checkout(immediate, CheckoutReason.USER_ACTION);
        } else {
            logger.log(
                    Log.create(
                            Log.Level.error,
                            TAG,
                            "Checkout: no tracker service found for the trackerData"
                    )
            );
            stopWithError(new ApiException2(-1, "Tracker Processor Not Found"));
        }
    }

    /**
     * Runs the callback on the bound tracking service, binding the service first if needed.
     *
     * @param callback a callback which receives the tracking service
     */
    void withTrackingService(Callback2<TrackerEventListener> callback) {
        if (serviceBound) {
            TrackerEventListener service = this.trackingService;
            if (service != null) {
                callback.accept(service);
                return;
            }
        }
        startTrackingService(callback);
    }

    /**
     * Saves a tracker into the local db
     *
     * @param localTrackerDataSet, trackers that already exist locally
     * @param remoteTrackerData,   trackerData that came from backend
     */
    private void reconcileTrackerData(Set<TrackerData> localTrackerDataSet, TrackerData remoteTrackerData) {
        // reused records whether the backend tracker already exists locally, so it isn't inserted
        // a second time below.
        boolean reused = false;
        if (!localTrackerDataSet.isEmpty()) {
            TrackerData matchedTrackerData = remoteTrackerData;
            for (TrackerData localTrackerData : localTrackerDataSet) {

                // The local record that matches keeps its own data but takes the backend's client
                // options; every other local tracker is deleted with its stored events. Example:
                // locals A and B with remote B keeps B with remote options and deletes A.
                if (localTrackerData.getTrackerId().equals(remoteTrackerData.getTrackerId())) {
                    localTrackerData.setClientOptions(remoteTrackerData.getClientOptions());
                    matchedTrackerData = localTrackerData;
                    reused = true;
                } else {
                    // delete invalid tracker form db
                    deleteTrackerData(localTrackerData);
                }
            }
            remoteTrackerData = matchedTrackerData;
        }


        // A tracker without a start station first fetches one by its check-in station ID. Failure
        // or an error response still stores and resumes the tracker, just without the station.
        if (remoteTrackerData.getStartStation() == null) {
            final TrackerData r = remoteTrackerData;
            Callback<Station> stationCallback = new Callback<>() {
                @Override
                public void onFailure(Call<Station> call, Throwable t) {
                    // The insert on this path runs even when the record was reused.
                    trackerDataStore.insert(r);
                    startProcessorWhenReady(r, TrackingSession.StartType.RESUMED);
                }

                @Override
                public void onResponse(Call<Station> call, Response<Station> response) {
                    if (response.isSuccessful()) {
                        r.setStartStation(response.body());
                        trackerDataStore.insert(r);
                        startProcessorWhenReady(r, TrackingSession.StartType.RESUMED);
                    } else {
                        trackerDataStore.insert(r);
                        startProcessorWhenReady(r, TrackingSession.StartType.RESUMED);
                    }
                }
            };
            stationClient.getStation(remoteTrackerData.getCheckInStationId(), stationCallback);
        } else {
            // A reused record is already in the store, so only a new backend tracker is inserted.
            if (!reused) {
                trackerDataStore.insert(remoteTrackerData);
            }
            startProcessorWhenReady(remoteTrackerData, TrackingSession.StartType.RESUMED);
        }
    }

    private void createTrackerWithService(CheckInParamsWithPositions params, TrackerEventListener trackingService) {
        // Tracker creation runs inside the service's onEvent, like every other operation reached
        // through withTrackingService.
        trackingService.onEvent(() -> startTrackingForRequest(params));
    }

    private void onCreateTrackerFailed(ErrorResponseInternal apiError) {
        logger.log(
                Log.create(
                        Log.Level.error,
                        TAG,
                        "CreateTracker POST to server failed: " + apiError.getMessage()
                )
        );

        ApiException2 exception = new ApiException2(apiError);

        // When the backend says a tracker already exists, start() fetches and resumes it. The
        // error is still reported and the service is stopped right after.
        if (exception.getErrorCode() == ApiException2.ApiErrorCode.ALREADY_EXISTS) {
            start();
        }

        stopWithError(exception);
    }

    /**
     * Posts tracker data to the backend
     *
     * @param params, Request data
     */
    private void postCreateTracker(CheckInParamsWithPositions params) {

        HttpCallback<TrackerData> trackerCreationCallback = new HttpCallback<>() {
            @Override
            public void onSuccess(Call<TrackerData> call, TrackerData trackerData) {
                onCreateTrackerSuccess(params, trackerData);
            }

            @Override
            public void onFailure(ErrorResponseInternal error) {
                onCreateTrackerFailed(error);
            }
        };

        // The create request takes the IDs of the selected and proposed stations plus the check-in
        // options; the response comes to the callback above.
        trackerApi.createTracker(params.getSelectedStartStation().id(),
                params.getProposedStartStation().id(),
                params.getCommunityId(),
                params.getTicketSettings().classLevel(),
                params.getCheckInStationSource(),
                params.getBeOutEnabled(),
                params.getExternalData(),
                trackerCreationCallback);
    }

    private void onCreateTrackerSuccess(CheckInParamsWithPositions request, TrackerData trackerData) {
        logger.log(
                Log.create(
                        Log.Level.debug,
                        TAG,
                        "CreateTracker POST to server with success"
                )
        );

        // The stored record keeps the station the user chose, not whatever station came back in
        // the response.
        trackerData.setStartStation(request.getSelectedStartStation());


        // A negative result from insert means the record wasn't stored; zero or above counts as
        // success.
        if (
                trackerDataStore.insert(trackerData) > -1L
        ) {
            logger.log(
                    Log.create(
                            Log.Level.debug,
                            TAG,
                            "CreateTracker trackerData stored locally with success"
                    )
            );
            // The processor is started as CHECKED_IN before the recent positions are saved.
            // Processor creation is queued through the service, while the positions are written
            // right away under the new tracker ID.
            startProcessorWhenReady(trackerData, TrackingSession.StartType.CHECKED_IN);
            for(PositionEvent p: request.getRecentPositions()){
                positionStore.saveEvent(trackerData.getTrackerId(), p);
            }
        } else {
            logger.log(
                    Log.create(
                            Log.Level.error,
                            TAG,
                            "CreateTracker unable to store trackerData locally"
                    )
            );

            stopWithError(new ApiException2(-1, "unable to store trackerData in the local db"));
        }

    }

    private void notifyTrackerDataListener(TrackerData trackerData) {
        // No null check here; the only caller posts this after checking that a listener is set.
        trackerDataListener.onUpdate(trackerData);
    }

    private void resumeTrackerProcessor(final TrackerData trackerData, TrackingSession.StartType startType) {
        startProcessorSynchronized(trackerData, startType);
    }

    private void reconcileTrackerDataAsync(final Set localTrackerDataSet, final TrackerData remoteTrackerData) {
        reconcileTrackerData(localTrackerDataSet, remoteTrackerData);
    }

    /**
     * Find latest tracker
     *
     * @param localTrackerDataSet trackers to search
     * @return the latest tracker in time
     */
    private TrackerData findLatestTracker(Set<TrackerData> localTrackerDataSet) {
        TrackerData selectedTrackerData = null;
        for (TrackerData trackerData : localTrackerDataSet) {
            // A missing check-in time counts as epoch 0, so a dated tracker always wins over an
            // undated one. Example: A with none and B at 1000 ms picks B.
            Instant aCheckIn = trackerData.getCheckedInAt() != null ? trackerData.getCheckedInAt() : Instant.ofEpochMilli(0);
            Instant bCheckIn = (selectedTrackerData != null && selectedTrackerData.getCheckedInAt() != null) ? selectedTrackerData.getCheckedInAt() : Instant.ofEpochMilli(0);
            // The first entry is always taken; later ones replace it only when strictly later, so
            // on a tie the one met first stays. An empty set returns null.
            if (null == selectedTrackerData || aCheckIn.isAfter(bCheckIn)) {
                selectedTrackerData = trackerData;
            }
        }

        return selectedTrackerData;
    }

    @Override
    public void addListener(TrackerDataListener listener) {
        // Replaces any earlier listener, and only processors created after this call receive the
        // new one.
        this.trackerDataListener = listener;
    }

    @Override
    public void start() {
        // Resumes a locally stored tracker right away, then reconciles with the backend when it
        // answers.
        fetchActiveTracker();
    }

    @Override
    public void addEvent(TrackingEvent p) {
        // The field is read once into a local, so the null check and the call use the same
        // processor even if another thread replaces it.
        TrackingSession processor = trackerProcessor;
        if (processor != null) {
            processor.addEvent(p);
        }
    }

    private void checkoutTrackerAsync(final TrackerData trackerData, final boolean forced) {
        checkoutTracker(trackerData, forced);
    }

    private void handleFetchFailure(Set<TrackerData> trackers, ErrorResponseInternal errorResponse) {
        taskExecutor.execute(() -> handleActiveFetchError(errorResponse, trackers, this));
    }

    private void deleteTrackerData(TrackerData trackerData) {
        // A tracker without an ID is skipped, since its events can't be found by ID.
        if (null != trackerData && null != trackerData.getTrackerId()) {
            positionStore.deleteAllForTracker(trackerData.getTrackerId());
            trackerDataStore.remove(trackerData);
        }
    }

    /**
     * Handle start error
     *
     * @param errorResponse error from api
     * @param localTrackers local trackers set
     * @param controller    receiver to register for late event broadcasts
     */
    private void handleActiveFetchError(ErrorResponseInternal errorResponse, Set<TrackerData> localTrackers, TrackingServiceController controller) {
        // An error built from a throwable falls back to the latest local tracker, or stops the
        // service if there is none.
        if (errorResponse.isMadeFromThrowable()) {
            TrackerData latestLocalTracker = findLatestTracker(localTrackers);
            startProcessorWhenReady(latestLocalTracker, TrackingSession.StartType.RESUMED);
        } else {
            // For any other error this receiver listens for late-flush broadcasts; a stored
            // tracker is then handled in onLateEventsFlushed instead of here.
            trackerNotifier.register(controller, IntentFiltersKt.createIntentFilter());
            TrackerData trackerData = findLatestTracker(localTrackers);
            // With no local tracker there is nothing to flush, so the service is stopped and the
            // listener gets an empty TrackerData right away.
            if (null == trackerData) {
                startProcessorWhenReady(null, TrackingSession.StartType.CONTINUED);
            }
        }
    }

    void stopWithError(ApiException2 exception) {
        if (null != trackerDataListener) {
            // The failure is posted through the handler only when a listener is set, but the
            // service is stopped either way.
            mainHandler.post(() -> sendFailEvent(exception));
        }
        stopTrackingService();
    }

    /**
     * Starts the tracker processor
     *
     * @param trackerData trackerData instance
     * @param startType   start mode
     */
    synchronized private void startProcessorSynchronized(TrackerData trackerData, TrackingSession.StartType startType) {

        // Being synchronized, two queued resumes for the same tracker can't both build a
        // processor; the second sees the first through isDifferentTracker and returns.
        if (!isDifferentTracker(trackerData)) {
            logger.log(
                    Log.create(
                            Log.Level.warn,
                            TAG,
                            "trackerProcessor already exists -> no need to start tracker processor"
                    )
            );

            return;
        }

        logger.log(
                Log.create(
                        Log.Level.debug,
                        TAG,
                        "startTrackerProcessor: Create a new TrackerProcessor"
                )
        );

        // The buffer reads and writes events in positionStore under this tracker's ID.
        TrackingEventBuffer trackingEventBuffer = new TrackingEventBufferImpl(positionStore, trackerData.getTrackerId(), logger);
        trackerProcessor = new TrackerProcessorImpl(
                settings,
                logger,
                trackingState,
                eventQueue,
                positionSource,
                trackerDataStore,
                trackingEventBuffer,
                trackerData,
                mainHandler,
                trackerClient,
                trackerDataListener,
                trackerNotifier,
                scheduler,
                trackerDataRepository,
                this.context
        );

        // The buffer is created before the processor, so it gets its processor reference only
        // after construction.
        trackingEventBuffer.setTracker(trackerProcessor);

        trackerProcessor.start(startType);
        // The processor is given a command that stops the service and pushes an empty TrackerData
        // to the listener.
        trackerProcessor.addCommand(this::stopTrackingAndNotify);
    }

    void onLateEventsFlushed(TrackerId trackerId) {
        // The tracker is looked up in the store again, because the broadcast carries only its ID.
        TrackerData trackerData = findTrackerById(trackerDataStore.getAll(), trackerId);

        if (trackerData == null) {
            return;
        }
        Set<TrackerData> trackerDataSet = new HashSet<>();
        trackerDataSet.add(trackerData);

        // The found tracker's record and its stored events are deleted, and it is given a closedAt
        // time if it isn't CLOSED. The in-memory object is then passed on as CONTINUED.
        deleteOutdatedTrackerData(trackerDataSet);
        startProcessorWhenReady(trackerData, TrackingSession.StartType.CONTINUED);
    }

    /**
     * Find current active tracker and start the tracker processor
     *
     * @param localTrackerDataSet local trackers
     * @param activeTracker       active tracker from back end
     */
    private void reconcileTrackersAsync(Set<TrackerData> localTrackerDataSet, TrackerData activeTracker) {
        // Runs reconciliation off the HTTP callback thread, on the background executor.
        taskExecutor.execute(() -> reconcileTrackerDataAsync(localTrackerDataSet, activeTracker));
    }

    /**
     * Find tracker by id
     *
     * @param trackerDataSet set of trackers to search
     * @param trackerId      tracker id to find
     */
    private TrackerData findTrackerById(Set trackerDataSet, TrackerId trackerId) {
        // The raw Set is cast entry by entry; the first tracker whose ID equals the given one is
        // returned, or null if none does.
        for (Object entry : trackerDataSet) {
            TrackerData trackerData = (TrackerData) entry;
            if (trackerData.getTrackerId().equals(trackerId)) {
                return trackerData;
            }
        }
        return null;
    }

    @Override
    public void checkout(TrackerData trackerId, boolean forActiveTrackerOnly) {
        // The flag is passed on as the immediate checkout flag.
        this.withTrackingService(requestOptions -> checkoutOnService(trackerId, forActiveTrackerOnly, requestOptions));
    }

    /**
     * Performs checkout by the tracker data
     *
     * @param trackerData a tracker data
     * @param immediate   if the checkout should be immediate
     */
    private void checkoutOnService(final TrackerData trackerData, final boolean immediate, TrackerEventListener trackingService) {
        trackingService.onEvent(() -> checkoutTrackerAsync(trackerData, immediate));
    }

    @Override
    public void update(TrackerData tracker) {
        // The given tracker isn't used; any update checks out the current processor with reason
        // TRACKING_IDLE.
        this.withTrackingService(this::whenServiceReady);
    }

    private void whenServiceReady(TrackerEventListener trackingService) {
        trackingService.onEvent(this::checkoutOnIdle);
    }

    /**
     * Deletes the given trackers locally and returns the latest one that is not closed,
     * marked as closed
     *
     * @param localTrackerDataSet tracker set
     */
    private TrackerData deleteOutdatedTrackerData(Set<TrackerData> localTrackerDataSet) {

        // An empty set logs and returns null before any deletion.
        if (localTrackerDataSet.isEmpty()) {
            logger.log(
                    Log.create(
                            Log.Level.info,
                            TAG,
                            "deleteTrackerData() -> localTrackerDataSet.isEmpty()"
                    )
            );

            return null;
        } else {
            logger.log(
                    Log.create(
                            Log.Level.info,
                            TAG,
                            "deleteTrackerData() -> localTrackerDataSet has " + localTrackerDataSet.size() + " items!"
                    )
            );
        }

        TrackerData trackerData = null;

        for (TrackerData entry : localTrackerDataSet) {
            TrackerData localTrackerData = entry;

            // As in findLatestTracker, a missing check-in time counts as epoch 0.
            Instant localCheckedInAt = localTrackerData.getCheckedInAt() != null ? localTrackerData.getCheckedInAt() : Instant.ofEpochMilli(0);
            Instant trackerDataCheckedInAt = trackerData != null && trackerData.getCheckedInAt() != null ? trackerData.getCheckedInAt() : Instant.ofEpochMilli(0);

            // CLOSED trackers are never picked, but they are still deleted below.
            boolean isActive = localTrackerData.getState() != TrackerState.CLOSED;
            if (isActive && (trackerData == null || localCheckedInAt.isAfter(trackerDataCheckedInAt))) {
                trackerData = localTrackerData;

                // closedAt is set on each tracker at the moment it becomes the pick, so an earlier
                // pick that is later replaced keeps the closedAt it was given.
                trackerData.setClosedAt(settings.getTracker().time);

            }

            // Every entry is removed from the store, the picked one included; only the returned
            // object stays in memory.
            deleteTrackerData(localTrackerData);
        }

        return trackerData;
    }

    /**
     * Notify tracker data to observer on error
     *
     * @param exception api error
     */
    private void sendFailEvent(ApiException2 exception) {
        logger.log(
                Log.create(
                        Log.Level.error,
                        TAG,
                        "sendFailEvent: Notify tracker data listener! hashcode=" + trackerDataListener.hashCode()
                )
        );

        // The listener's onError receives no tracker data, only the exception.
        trackerDataListener.onError(null, exception);
    }

    private void startProcessorWhenReady(TrackerData trackerData, TrackingSession.StartType startType) {
        // A missing or CLOSED tracker clears the processor and stops the service through the
        // handler; the stop is posted and does not run inline.
        if (null == trackerData || trackerData.getState() == TrackerState.CLOSED) {
            trackerProcessor = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTrackingService();
                }
            });


        } else {
            startTrackerProcessor(trackerData, startType);
        }
        if (null != trackerDataListener) {
            // The listener gets an empty TrackerData for a missing or CLOSED tracker, and the real
            // data otherwise.
            postNotifyTrackerData(null == trackerData || trackerData.getState().equals(TrackerState.CLOSED) ? new TrackerData() : trackerData);
        }
    }

    /**
     * Resumes a tracking process on an active tracker
     *
     * @param data, resume a tracker data
     */
    private void resumeOnService(final TrackerData data, final TrackingSession.StartType startType, TrackerEventListener trackingService) {
        // Runs the resume inside the service's onEvent, where startProcessorSynchronized decides
        // whether a new processor is needed.
        trackingService.onEvent(() -> resumeTrackerProcessor(data, startType));
    }


    @Override
    public void checkIn(CheckInParamsWithPositions checkInParams) {
        logger.log(Log.create(Log.Level.debug, TAG, "CreateTracker process started"));
        // Tracker creation waits for the service bind, so the service is running before the
        // backend call.
        this.withTrackingService(requestOptions -> createTrackerWithService(checkInParams, requestOptions));
    }

    private class TrackingServiceConnection implements ServiceConnection {
        /**
         * Holds the callback, or chain of callbacks, waiting for the next onServiceConnected; it
         * is null when no bind is pending.
         */
        private Callback2<TrackerEventListener> bindCallback;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.log(
                    Log.create(
                            Log.Level.debug,
                            TAG,
                            "TrackerServiceConnection onServiceConnected()"
                    )
            );

            // Cast the IBinder to get the tracking service instance
            TrackingServiceImpl.LocalBinder binder = (TrackingServiceImpl.LocalBinder) service;
            // The binder is assumed to be the service's LocalBinder, which gives direct access to
            // the service object.
            trackingService = binder.getService();
            serviceBound = true;
            Callback2<TrackerEventListener> pending = bindCallback;
            // The pending callback is cleared before it runs, so the next unbound request starts a
            // new bind instead of chaining onto a finished one.
            bindCallback = null;
            if (pending != null) {
                pending.accept(trackingService);
            }
            // Shows any notification set while the bind was pending.
            showServiceNotification();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            logger.log(
                    Log.create(
                            Log.Level.debug,
                            TAG,
                            "TrackerServiceConnection onServiceDisconnected"
                    )
            );

            // Only the flag is cleared. The next withTrackingService call then starts and binds
            // the service again, because no callback is pending.
            serviceBound = false;
        }
    }
}
