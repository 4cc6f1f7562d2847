package com.zalririx.sdk.internal.services.tracking.flushing;

import android.content.IntentFilter;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

/**
 * Emit published result events, allowing consumers to register for publishing result events.
 */
public interface EventBroadcaster {

    /**
     * Interface fields are implicitly public static final, so every implementation and caller
     * shares this one EventFilters instance.
     */
    EventFilters filters = EventFilters.instance;

    /**
     * Send a published result event
     *
     * @param eventName  The event name.
     * @param trackerId  The associated tracker id.
     */
    void send(final String eventName, final TrackerId trackerId);

    /**
     * Send a published result event
     *
     * @param eventName       The event name.
     * @param errorCode       The tracker error code.
     */
    void send(final String eventName, final int errorCode);

    final class EventFilters {

        final static EventFilters instance = new EventFilters();

        private EventFilters() {
            // force usage of instance
        }

        /**
         * Each call builds a new filter for the six publishing actions. A receiver registered with
         * it gets only these action names, so any new event name passed to send() must be added
         * here to reach consumers.
         */
        public final IntentFilter createFilter() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_CHECKOUT_SENT");
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT");
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED");
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE");
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE");
            intentFilter.addAction("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED");

            return intentFilter;
        }
    }
}
