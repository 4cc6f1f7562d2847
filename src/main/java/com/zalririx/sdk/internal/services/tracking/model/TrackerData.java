/*
 * Holds a tracker's state as Gson fills it from JSON, plus a few transient values set at runtime.
 * Its lifecycle state is derived on demand from four timestamps in getState. Its tuning values
 * come from the client options: each lookup first gets a null-free copy of the option set from
 * getClientOptions, picks the first option of the wanted subtype and falls back to a default when
 * none is present or its value is null. setClientOptions and the timestamp setters change what
 * later lookups and getState return.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import android.util.Log;

import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.internal.domains.trackerclientoptions.CheckoutWarningIntervalClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.HeartbeatIntervalClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.RawMotionTrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategy;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategyClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.WifiScanIntervalClientOption;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Tracker data as read from JSON.
 */
public class TrackerData {

    @SerializedName("id")
    private TrackerId trackerId;

    @SerializedName("checkedInAt")
    private Instant checkedInAt;

    @SerializedName("checkedOutAt")
    private Instant checkedOutAt;

    @SerializedName("checkInStationId")
    private String checkInStationId;

    /**
     * Declared with a wildcard; getTickets hands back this same list cast to List<Ticket>, without
     * copying it.
     */
    @SerializedName("tickets")
    private List<? extends Ticket> tickets;

    /**
     * Captures in which ways the journey can be checked out
     */
    private final transient EnumSet<JourneyTracking.CheckingOutReason> checkingOutReasons =
            EnumSet.allOf(JourneyTracking.CheckingOutReason.class);

    /**
     * This is the optional configuration of the tracker client.
     */
    @SerializedName("clientOptions")
    private Set<TrackerClientOption> clientOptions;

    @SerializedName("beaconScanning")
    private BeaconScanning beaconScanning;

    @SerializedName("startStation")
    private Station startStation;

    /**
     * closedAt and closingAt are transient, so they never come from JSON and stay null until
     * setClosedAt or setClosingAt is called; until then getState can report neither CLOSED nor
     * CLOSING.
     */
    private transient Instant closedAt;

    private transient Instant closingAt;

    @SerializedName("communityId")
    private final CommunityId communityId = null;

    @SerializedName("externalData")
    private Map<String, String> externalData;

    /**
     * Setting a time after the epoch makes getState report CHECKOUT, unless a closing or closed
     * time is also set.
     */
    public final void setCheckedOutAt(Instant checkedOutAt) {
        this.checkedOutAt = checkedOutAt;
    }

    public final String getCheckInStationId() {
        return checkInStationId;
    }

    public final Instant getCheckedInAt() {
        return checkedInAt;
    }

    public final Instant getCheckedOutAt() {
        return checkedOutAt;
    }

    public final EnumSet<JourneyTracking.CheckingOutReason> getCheckingOutReasons() {
        return checkingOutReasons;
    }

    /**
     * Returns the interval of the first CheckoutWarningIntervalClientOption in getClientOptions();
     * if there is no option set, no such option, or its interval is null, the scheduler's default
     * is used.
     */
    public final Duration getCheckoutWarningInterval() {
        Set<TrackerClientOption> options = this.getClientOptions();
        Duration interval;
        if (options != null) {
            Collection<Object> matching = new ArrayList<>();
            Iterator<TrackerClientOption> iterator = options.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (element instanceof CheckoutWarningIntervalClientOption) {
                    matching.add(element);
                }
            }

            // With more than one matching option, which one comes first depends on the iteration
            // order of the set built by getClientOptions.
            CheckoutWarningIntervalClientOption option = (CheckoutWarningIntervalClientOption) CollectionsKt.firstOrNull((List) matching);
            if (option != null) {
                interval = option.getCheckoutWarningInterval();
                if (interval != null) {
                    return interval;
                }
            }
        }

        interval = CheckoutWarningScheduler.DEFAULT_WARNING_INTERVAL;
        // Throws if the default constant is null, so this path never returns a null Duration.
        Intrinsics.checkNotNullExpressionValue(interval, "CheckoutWarningMonitor.D\u2026CHECKOUT_WARNING_INTERVAL");
        return interval;
    }

    /**
     * Builds a fresh set on each call from the stored options with null entries dropped, so every
     * option lookup below works on a null-free snapshot; a null stored set yields null.
     */
    public final Set<TrackerClientOption> getClientOptions() {
        Set<TrackerClientOption> options = this.clientOptions;
        if (options != null) {
            List list = CollectionsKt.filterNotNull(options);
            if (list != null) {
                return CollectionsKt.toSet(list);
            }
        }
        return null;
    }

    public final Instant getClosingAt() {
        return this.closingAt;
    }

    public final CommunityId getCommunityId() {
        return this.communityId;
    }

    public final Map<String, String> getExternalData() {
        return externalData;
    }

    /**
     * Same lookup as the checkout warning interval but for HeartbeatIntervalClientOption, falling
     * back to the companion's default interval.
     */
    public final Duration getHeartbeatInterval() {
        Set<TrackerClientOption> options = this.getClientOptions();
        Duration interval;
        if (options != null) {
            Collection<Object> matching = new ArrayList<>();
            Iterator<TrackerClientOption> iterator = options.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (element instanceof HeartbeatIntervalClientOption) {
                    matching.add(element);
                }
            }

            HeartbeatIntervalClientOption option = (HeartbeatIntervalClientOption) CollectionsKt.firstOrNull((List) matching);
            if (option != null) {
                interval = option.getHeartbeatInterval();
                if (interval != null) {
                    return interval;
                }
            }
        }

        return HeartbeatIntervalClientOption.Companion.getDefaultInterval();
    }

    public final TrackerId getTrackerId() {
        return this.trackerId;
    }

    public final Station getStartStation() {
        return startStation;
    }

    /**
     * Picks the first of CLOSED, CLOSING, CHECKOUT and TRACKING, in that order, whose timestamp is
     * after the epoch, and otherwise CHECK_IN; a null timestamp counts as -1, so it never
     * qualifies.
     */
    public final TrackerState getState() {
        // Every call logs all four timestamps at debug level under the TrackerState tag before
        // deciding.
        Object[] args = new Object[]{closedAt,closingAt,checkedOutAt,checkedInAt};
        String format = String.format("**** TrackerData: closedAt=%s closingAt=%s checkedOutAt=%s checkedInAt=%s", Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        Log.d("TrackerState", format);
        if ((closedAt != null ? closedAt.toEpochMilli() : -1L) > 0L) {
            return TrackerState.CLOSED;
        } else if ((closingAt != null ? closingAt.toEpochMilli() : -1L) > 0L) {
            return TrackerState.CLOSING;
        } else if ((checkedOutAt != null ? checkedOutAt.toEpochMilli() : -1L) > 0L) {
            return TrackerState.CHECKOUT;
        } else {
            return (checkedInAt != null ? checkedInAt.toEpochMilli() : -1L) > 0L
                    ? TrackerState.TRACKING
                    : TrackerState.CHECK_IN;
        }
    }

    /**
     * Returns the deserialized list itself through an unchecked cast; it is null when Gson found
     * no tickets value.
     */
    public final List<Ticket> getTickets() {
        return (List<Ticket>) this.tickets;
    }

    /**
     * Uses a labelled block: a non-null strategy from the first TrackerCloseStrategyClientOption
     * breaks out past the default, and otherwise TrackerCloseStrategy's companion default is
     * taken.
     */
    public final TrackerCloseStrategy getCloseStrategy() {
        TrackerCloseStrategy strategy;
        found:
        {
            Set<TrackerClientOption> options = this.getClientOptions();
            if (options != null) {
                Collection<Object> matching = new ArrayList<>();
                Iterator<TrackerClientOption> iterator = options.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (element instanceof TrackerCloseStrategyClientOption) {
                        matching.add(element);
                    }
                }

                TrackerCloseStrategyClientOption option = (TrackerCloseStrategyClientOption) CollectionsKt.firstOrNull((List) matching);
                if (option != null) {
                    strategy = option.getStrategy();
                    if (strategy != null) {
                        break found;
                    }
                }
            }

            strategy = TrackerCloseStrategy.Companion.getDefault();
        }

        return strategy;
    }

    /**
     * Looks up the first WifiScanIntervalClientOption; a missing option or a null value leaves
     * scanInterval null, which selects the default.
     */
    public final Duration getWifiScanInterval() {
        Number scanInterval;
        found:
        {
            Set<TrackerClientOption> options = this.getClientOptions();
            if (options != null) {
                Collection<Object> matching = new ArrayList<>();
                Iterator<TrackerClientOption> iterator = options.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (element instanceof WifiScanIntervalClientOption) {
                        matching.add(element);
                    }
                }

                WifiScanIntervalClientOption option = (WifiScanIntervalClientOption) CollectionsKt.firstOrNull((List) matching);
                if (option != null) {
                    scanInterval = option.getScanInterval();
                    if (scanInterval != null) {
                        break found;
                    }
                }
            }

            scanInterval = null;
        }

        Duration duration;
        if (scanInterval != null) {
            // The Number is truncated to an int and read as milliseconds, e.g. 30000 gives a
            // 30-second duration and 1500.9 gives 1500 ms.
            int millis = scanInterval.intValue();
            duration = Duration.ofMillis(millis);
            Intrinsics.checkNotNullExpressionValue(duration, "Duration.ofMillis(it.toLong())");
        } else {
            duration = WifiScanIntervalClientOption.DEFAULT_SCAN_INTERVAL;
            Intrinsics.checkNotNullExpressionValue(duration, "WifiScanIntervalClientOption.DEFAULT_SCAN_INTERVAL");
        }

        return duration;
    }

    /**
     * True as soon as the option set holds any RawMotionTrackerClientOption; the option's own
     * contents are not read, and a null option set gives false.
     */
    public final boolean isRawMotionTrackingEnabled() {
        RawMotionTrackerClientOption any;
        found:
        {
            Set<TrackerClientOption> options = this.getClientOptions();
            if (options != null) {
                Collection<Object> matching = new ArrayList<>();
                Iterator<TrackerClientOption> iterator = options.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (element instanceof RawMotionTrackerClientOption) {
                        matching.add(element);
                    }
                }

                any = (RawMotionTrackerClientOption) CollectionsKt.firstOrNull((List) matching);
                break found;
            }

            any = null;
        }

        return any != null;
    }

    public final BeaconScanning getBeaconScanning() {
        return beaconScanning;
    }

    public final void setClosedAt(Instant closedAt) {
        this.closedAt = closedAt;
    }

    public final void setClosingAt(Instant closingAt) {
        this.closingAt = closingAt;
    }

    public final void setStartStation(Station startStation) {
        this.startStation = startStation;
    }

    /**
     * Replaces the stored set; later option lookups filter nulls from it again on every call.
     */
    public final void setClientOptions(Set<TrackerClientOption> clientOptions) {
        this.clientOptions = clientOptions;
    }
}
