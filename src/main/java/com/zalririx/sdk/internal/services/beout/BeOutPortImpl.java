/*
 * Turns be-out callbacks into tracking DataEvents and relays journey state changes to registered
 * listeners. Each reporting method wraps a buildEvent call in a lambda and passes it to dispatch,
 * which builds and adds the event only when the controller currently has a tracker processor and
 * otherwise logs a warning and drops it. close instead records a performed event and checks that
 * processor out. The constructor registers this object with the journey state manager, so
 * onStateChanged fans state updates out to the listener set, which is guarded by its own monitor.
 */
package com.zalririx.sdk.internal.services.beout;

import android.util.Log;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.beout.BeOutAbortReason;
import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.clock.ServerTime;
import com.zalririx.sdk.internal.domains.DataEvent;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.CheckoutReason;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState2;
import com.zalririx.sdk.internal.services.tracking.journey.state.StateListenerRegistry;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;

public final class BeOutPortImpl
        implements BeOutTrackingPort, StateListenerRegistry.StateListener
{

    private final TrackingServiceController trackersManager;
    private final TrackingSession serverClock;
    /**
     * Insertion-ordered set: a listener added twice is notified once, in the order it was first
     * added; every access synchronizes on the set itself.
     */
    private final Set<BeOutStateListener> listeners;

    public BeOutPortImpl(TrackingServiceController trackersManager,
                         JourneyTrackingImpl journeyTrackingImpl,
                         TrackingSession serverClock)
    {
        super();

        this.trackersManager = trackersManager;
        this.serverClock = serverClock;

        listeners = new LinkedHashSet<>();

        // Done after listeners is created, because onStateChanged iterates that set.
        journeyTrackingImpl.getJourneyStateManager().getListeners().add(this);
    }

    @Override
    public void addListener(BeOutStateListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    @Override
    public void pushReceived(BeOutNotificationPayload payload)
    {
        dispatch(() -> buildEvent(BeOutEventKind.beOutPushReceived, null, payload, null, null));
    }

    /**
     * Records the performed be-out and checks the current tracker out.
     */
    @Override
    public void close()
    {
        // Fetched once so the performed event and the checkout go to the same processor instance.
        com.zalririx.sdk.internal.services.tracking.TrackingSession trackerProcessor = trackersManager.getTrackerProcessor();
        if (trackerProcessor != null)
        {
            trackerProcessor.addEvent(buildEvent(BeOutEventKind.beOutPerformed, null, null, Instant.now(), null));
            // Runs after addEvent, so the performed event is queued before the tracker is checked
            // out.
            trackerProcessor.checkout(CheckoutReason.BE_OUT);
        }
        else
        {
            Log.w("BeOutTSPImpl", "TrackerProcessor is null");
        }

    }

    /**
     * Builds an APP-sourced DataEvent stamped with the session's ServerTime and typed by the enum
     * constant name, with a JSON payload holding only properties whose argument is non-null. For
     * example, aborted(r) yields type beOutAborted with payload {reason: r.name()}, while a
     * notification payload adds status, updatedAt as epoch millis and countdownDuration as millis;
     * a payload-free call yields an empty JSON object.
     */
    private DataEvent buildEvent(
            final BeOutEventKind eventKind,
            final BeOutAbortReason beOutAbortReason,
            final BeOutNotificationPayload payload,
            final Instant plannedAt,
            final Pair<String, ? extends Instant> messageAndAt)
    {

        final com.zalririx.sdk.internal.domains.TrackingEventSource source = TrackingEventSource.APP;
        final ServerTime timestamp = serverClock.getTracker();
        final String type = eventKind.name();
        final JsonObject payloadJson = new JsonObject();
        if (beOutAbortReason != null)
        {
            payloadJson.addProperty("reason", beOutAbortReason.name());
        }
        if (payload != null)
        {
            // The payload's status, updatedAt and countdownDuration are dereferenced directly, so
            // each must be non-null here.
            payloadJson.addProperty("status", payload.getStatus().name());
            payloadJson.addProperty("updatedAt", payload.getUpdatedAt().toEpochMilli());
            payloadJson.addProperty("countdownDuration", payload.getCountdownDuration().toMillis());
        }
        if (plannedAt != null)
        {
            payloadJson.addProperty("plannedAt", plannedAt.toEpochMilli());
        }
        if (messageAndAt != null)
        {
            payloadJson.addProperty("message", messageAndAt.getFirst());
            payloadJson.addProperty("at", messageAndAt.getSecond().toEpochMilli());
        }

        return new DataEvent(source, timestamp, type, payloadJson);
    }

    @Override
    public void pollReceived(BeOutNotificationPayload payload)
    {
        dispatch(() -> buildEvent(BeOutEventKind.beOutPollReceived, null, payload, null, null));
    }

    @Override
    public void scheduled(Instant at)
    {
        dispatch(() -> buildEvent(BeOutEventKind.beOutScheduled, null, null, at, null));
    }

    @Override
    public void aborted(BeOutAbortReason reason)
    {
        dispatch(() -> buildEvent(BeOutEventKind.beOutAborted, reason, null, null, null));

    }

    @Override
    public void diagnostics(String message)
    {
        // The Pair is created inside the lambda, so the at time is taken only when a processor
        // exists, during the same dispatch call.
        dispatch(() -> buildEvent(BeOutEventKind.beOutDiagnostics,
                null,
                null,
                null,
                TuplesKt.to(message, Instant.now())));
    }

    @Override
    public void onStateChanged(JourneyState2 state)
    {
        // Holding the set's lock while callbacks run keeps addListener on other threads waiting
        // until every listener has been called.
        synchronized (listeners)
        {
            for (BeOutStateListener it : listeners)
            {
                it.onStateChanged(state);
            }
        }
    }

    /**
     * Takes a supplier rather than a built event, so the JSON payload and server timestamp are
     * produced only when a processor exists to receive them.
     */
    private void dispatch(Function0<? extends DataEvent> eventSource)
    {
        com.zalririx.sdk.internal.services.tracking.TrackingSession trackerProcessor = trackersManager.getTrackerProcessor();
        if (trackerProcessor != null)
        {
            trackerProcessor.addEvent(eventSource.invoke());
        }
        else
        {
            Log.w("BeOutTSPImpl", "TrackerProcessor is null");
        }
    }

}
