/*
 * Keeps the latest TrackerData snapshot that the TrackersManager pushes through onUpdate, and
 * answers state, station, ticket and timing queries from that snapshot. Commands such as resume,
 * checkIn, checkout and close are checked against the current TrackerState before they are
 * forwarded to the manager. A command in the wrong state either throws or is only logged. Timing
 * settings come from the first matching client option in the snapshot, with fixed fallbacks. The
 * constructor registers the controller as the manager's listener, so updates, errors and warnings
 * are logged and passed on to an optional TrackerCallback.
 */
package com.zalririx.sdk.internal.services.tracking;

import static java.util.Objects.requireNonNull;

import android.app.Notification;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import com.zalririx.sdk.internal.domains.events.TicketClosedEvent;
import com.zalririx.sdk.internal.domains.events.TicketOpenedEvent;
import com.zalririx.sdk.internal.domains.trackerclientoptions.BackgroundHighAccuracyTrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutEnabledClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutPollingIntervalTrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.domains.trackerclientoptions.PowerSavingTrackingIdleTimerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.SyncIntervalTrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackingIdleTimerClientOption;
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerCallback;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerDataListener;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

/**
 * Exposes the state of a single tracker and forwards its commands to the {@link TrackersManager}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class TrackerController implements TrackerTimings, TrackerDataListener {

    // Used as the Android log tag and as the prefix of log sources such as "Tracker#checkout".
    private static final String TAG = "Tracker";

    // Null until setFlushingSchedulers is called; getFlushingScheduler throws while it is unset.
    private Map<FlushingSchedulerType, ? extends TrackerScheduler> flushingSchedulers;
    // Optional; when null, callbacks are only logged.
    private TrackerCallback listener;
    private TrackersManager trackersManager;
    private TrackingSession serverClock;
    private LogWriter logService;


    // Replaced whole by setTrackerData or onUpdate; while null, every getter reports NOT_LOADED or
    // null.
    @Nullable
    private TrackerData trackerData;

    // The listener is registered last, after all collaborators are assigned, so manager callbacks
    // can use them.
    public TrackerController(
            @NonNull TrackersManager trackersManager,
            @NonNull TrackingSession serverClock,
            @NonNull LogWriter logService) {
        this.trackersManager = trackersManager;
        this.serverClock = serverClock;
        this.logService = logService;
        trackersManager.addListener(this);
    }

    // The event is built from the value of serverClock.getTracker() at the moment of the call.
    @Override
    public void addTicketClosedEvent() {
        trackersManager.addEvent(new TicketClosedEvent(serverClock.getTracker()));
    }

    @Override
    public void addTicketOpenedEvent() {
        trackersManager.addEvent(new TicketOpenedEvent(serverClock.getTracker()));
    }

    // Only the presence of the option matters; none of its fields are read.
    @Override
    public boolean isBeOutEnabled() {
        return getFirstFromClientOptions(BeOutEnabledClientOption.class) != null;
    }

    @NonNull
    @Override
    public Duration getSyncInterval() {
        final SyncIntervalTrackerClientOption opt = getFirstFromClientOptions(SyncIntervalTrackerClientOption.class);
        // An option that is present but has a null interval also falls back to the default, just
        // as a missing option does.
        if (opt != null && opt.getSyncInterval() != null) {
            return Duration.ofMillis(opt.getSyncInterval());
        } else {
            return Duration.ofMillis(SyncIntervalTrackerClientOption.DEFAULT_SYNC_INTERVAL.toMillis());
        }
    }

    @NonNull
    @Override
    public Duration getBeOutPollingInterval() {
        // The option's value is read as milliseconds; without the option, the companion default is
        // returned as it stands.
        final BeOutPollingIntervalTrackerClientOption opt = getFirstFromClientOptions(BeOutPollingIntervalTrackerClientOption.class);
        if (opt != null) {
            return Duration.ofMillis(opt.getBeOutPollingInterval());
        } else {
            return BeOutPollingIntervalTrackerClientOption.Companion.getDEFAULT_POLL_INTERVAL();
        }
    }

    @Override
    public Duration getPowerSavingTrackingIdleTimer() {
        final PowerSavingTrackingIdleTimerClientOption opt = getFirstFromClientOptions(PowerSavingTrackingIdleTimerClientOption.class);
        if (opt != null) {
            return opt.getTrackingIdleTimer();
        } else {
            // Fallback of 600000 ms, which is 10 minutes.
            return Duration.ofMillis(600000);
        }
    }

    @Nullable
    private <T extends TrackerClientOption> T getFirstFromClientOptions(Class<T> tClass) {
        final Set<TrackerClientOption> options = getClientOptions();
        final List<T> result = new ArrayList<>();
        for (TrackerClientOption option : options) {
            if (tClass.isInstance(option)) {
                result.add((T) option);
            }
        }
        return (T) CollectionsKt.firstOrNull(result);
    }


    /**
     * Hands a tracker that is still in the {@link TrackerState#TRACKING} state over to the manager for closing.
     */
    public void close() {
        // The state is logged before the check, so calls that do nothing still leave a trace.
        logService.log(Log.create(Log.Level.debug, TAG + "#closing", String.format("Tracker state: %s", getTrackerState())));
        // Outside TRACKING, close does nothing beyond the log entry above.
        if (TrackerState.TRACKING == getTrackerState()) {
            trackersManager.update(trackerData);
        }
    }

    @Nullable
    @Override
    public CommunityId getCommunityId() {
        // getStartStation is non-null only past NOT_LOADED and CHECK_IN, so a community is never
        // reported before that point.
        if (getStartStation() != null) {
            // only a community served by the start station is returned
            if (trackerData != null
                    && trackerData.getStartStation().communities().contains(trackerData.getCommunityId())) {
                return trackerData.getCommunityId();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Map<String, String> getExternalData() {
        if (trackerData != null) {
            final Map<String, String> externalData = trackerData.getExternalData();
            if (externalData != null) {
                // Copied with toMap and wrapped as unmodifiable, so callers cannot alter the
                // snapshot's map through the result.
                return Collections.unmodifiableMap(MapsKt.toMap(externalData));
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Station getStartStation() {
        // The station is hidden in NOT_LOADED and CHECK_IN even if the snapshot carries one.
        if (trackerData != null && TrackerState.NOT_LOADED != trackerData.getState() && TrackerState.CHECK_IN != trackerData.getState()) {
            return trackerData.getStartStation();
        }
        return null;
    }

    @Nullable
    @Override
    public List<Ticket> getTickets() throws IllegalStateException {
        // Tickets are exposed only while TRACKING; in every other state this returns null, even
        // when data is present.
        if (trackerData != null &&
                TrackerState.TRACKING == trackerData.getState()) {
            return trackerData.getTickets();
        }

        return null;
    }

    @Nullable
    @Override
    public Duration getTrackerElapsedTime() {
        if (trackerData != null && trackerData.getCheckedInAt() != null) {
            // Measured from the check-in instant to the time of serverClock.getTracker(); for
            // example, a check-in 90 s earlier yields 90 s.
            return trackerData.getCheckedInAt().durationTo(serverClock.getTracker().time);
        }

        return null;
    }

    @Nullable
    @Override
    public TrackerId getTrackerId() {
        return trackerData != null ? trackerData.getTrackerId() : null;
    }

    @Nullable
    @Override
    public Instant getTrackerStartTime() {
        return trackerData != null ? trackerData.getCheckedInAt() : null;
    }

    @NonNull
    @Override
    public TrackerState getTrackerState() {
        // A null snapshot counts as NOT_LOADED, so state checks work before the first update.
        return trackerData != null ? trackerData.getState() : TrackerState.NOT_LOADED;
    }

    @Nullable
    @Override
    public Duration getTrackingIdleTimer() {
        final TrackingIdleTimerClientOption opt = getFirstFromClientOptions(TrackingIdleTimerClientOption.class);
        if (opt != null) {
            return opt.getTrackingIdleTimer();
        } else {
            // Fallback of 180000 ms, which is 3 minutes.
            return Duration.ofMillis(180000);
        }
    }

    @NonNull
    public BackgroundHighAccuracyStrategyName getBackgroundHighAccuracyStrategyName() {
        final BackgroundHighAccuracyTrackerClientOption opt = getFirstFromClientOptions(BackgroundHighAccuracyTrackerClientOption.class);
        if (opt != null) {
            return opt.getHighAccuracyStrategyName();
        } else {
            return BackgroundHighAccuracyStrategyName.getDefault();
        }
    }

    @NonNull
    public TrackerScheduler getFlushingScheduler() {
        // Throws NullPointerException if the map is unset or has no entry for
        // TrackerScheduler.schedulerType.
        return requireNonNull(flushingSchedulers.get(TrackerScheduler.schedulerType));
    }

    // Allowed only from NOT_LOADED or CHECK_IN. In those states it asks the manager to start and
    // returns true; otherwise it logs an error and returns false without throwing.
    public boolean resume() {
        android.util.Log.d(TAG, "resume() trackerState=" + getTrackerState().name());
        if (TrackerState.NOT_LOADED == getTrackerState() || TrackerState.CHECK_IN == getTrackerState()) {
            trackersManager.start();
            return true;
        } else {
            logService.log(Log.create(Log.Level.error, TAG, "Tracker must be in TrackerState.NOT_LOADED or TrackerState.CHECK_IN state"));
            return false;
        }
    }

    public void setFlushingSchedulers(Map<FlushingSchedulerType, ? extends TrackerScheduler> flushingSchedulers) {
        this.flushingSchedulers = flushingSchedulers;
    }

    public void setNotification(@NonNull Notification notification) {
        this.trackersManager.setServiceNotification(notification);
    }

    public void setListener(@Nullable TrackerCallback listener) {
        this.listener = listener;
    }

    // Unlike onUpdate, this replaces the snapshot without notifying the listener.
    public void setTrackerData(TrackerData trackerData) {
        android.util.Log.d(TAG, "setTrackerData(" + trackerData + ")");
        this.trackerData = trackerData;
    }

    // Throws IllegalStateException unless the state is CHECK_IN; nothing is forwarded in that
    // case.
    public void checkIn(CheckInParamsWithPositions checkInParams) throws IllegalStateException {
        logService.log(Log.create(Log.Level.debug, TAG + "#checkIn", String.format("Tracker state: %s", getTrackerState())));
        if (TrackerState.CHECK_IN == getTrackerState()) {
            trackersManager.checkIn(checkInParams);
        } else {
            throw new IllegalStateException("Tracker must be in TrackerState.CHECK_IN state, currently in: " + getTrackerState());
        }

    }


    // From TRACKING, the current snapshot is forwarded to the manager. CHECKOUT, CLOSING and
    // CLOSED are only logged, so a repeated checkout does not fail. Any other state, such as
    // NOT_LOADED or CHECK_IN, throws.
    public void checkout(boolean inBackground) throws IllegalStateException {
        logService.log(Log.create(Log.Level.debug, TAG + "#checkout", String.format("Tracker state: %s", getTrackerState())));
        if (TrackerState.TRACKING == getTrackerState()) {
            trackersManager.checkout(trackerData, inBackground);
        } else if (TrackerState.CHECKOUT == getTrackerState() || TrackerState.CLOSING == getTrackerState() || TrackerState.CLOSED == getTrackerState()) {
            logService.log(Log.create(Log.Level.debug, TAG, String.format("Checkout ignored, because tracker is in %s state", getTrackerState())));
        } else {
            throw new IllegalStateException("Tracker must be in TrackerState.TRACKING state, now in: " + getTrackerState());
        }
    }

    // Returns an empty set rather than null when there is no snapshot or it has no options, so
    // callers can iterate without checks.
    private Set<TrackerClientOption> getClientOptions() {
        if (trackerData != null) {
            final Set<TrackerClientOption> options = trackerData.getClientOptions();
            if (options != null) {
                return options;
            }
        }
        return SetsKt.emptySet();
    }

    @Override
    @AnyThread
    public void onUpdate(@NonNull TrackerData source) {
        // The snapshot is stored first, so the log line and the listener both see the new state
        // and id.
        setTrackerData(source);
        logService.log(Log.create(Log.Level.debug, TAG + "#onUpdate() ", "TrackState=" + getTrackerState().name() + " TrackId=" + getTrackerId()));
        if (listener != null) {
            listener.onUpdate(this, source, getTrackerState());
        }
    }

    @Override
    @AnyThread
    public void onError(@Nullable TrackerData source, @NonNull ApiException2 e) {
        // Errors leave trackerData unchanged; only logging and forwarding happen.
        logService.log(Log.create(Log.Level.error, TAG + "#onError() ", "TrackerData=" + source, e));
        if (listener != null) {
            listener.onError(this, e);
        }
    }

    @Override
    @AnyThread
    public void onWarning(@NonNull TrackerWarning trackerWarning) {
        // The controller forwards the warning without itself as an argument, unlike onUpdate and
        // onError.
        logService.log(Log.create(Log.Level.warn, TAG + "#onWarning() ", "TrackerWarning=" + trackerWarning));
        if (listener != null) {
            listener.onWarning(trackerWarning);
        }
    }
}
