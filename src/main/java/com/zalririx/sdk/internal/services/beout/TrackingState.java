/*
 * Closed set of tracker states: a NotTracking singleton, Planned holding a tracker's timings and
 * the instant it is planned for, and Tracking holding the active tracker's timings. The private
 * constructor limits subclasses to these nested classes, so a type check over the three covers
 * every state. Planned and Tracking compare, hash and print by their fields, using null-safe
 * equality so null fields are allowed.
 */
package com.zalririx.sdk.internal.services.beout;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.services.tracking.TrackerTimings;

import kotlin.jvm.internal.Intrinsics;

public abstract class TrackingState
{
    public static final class NotTracking
            extends TrackingState
    {
        /**
         * Sole instance; with no equals override, identity comparison is used.
         */
        public static final NotTracking INSTANCE = new NotTracking();

        private NotTracking()
        {
        }
    }

    public static final class Planned
            extends TrackingState
    {

        private final TrackerTimings tracker;
        private final Instant at;

        public Planned(TrackerTimings tracker, Instant at)
        {
            super();

            this.tracker = tracker;
            this.at = at;
        }

        public final Instant getAt()
        {
            return at;
        }

        public final TrackerTimings getTracker()
        {
            return tracker;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof Planned)) return false;

            Planned other = (Planned) o;

            if (!Intrinsics.areEqual(tracker, other.tracker))
                return false;
            // Both fields must match: equal timings with a different planned instant make a
            // distinct state.
            if (!Intrinsics.areEqual(at, other.at))
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Combines field hashes with the multiplier 31, a null field counting as 0; e.g.
            // tracker hash 2 and at hash 5 give 2 * 31 + 5 = 67.
            return ((tracker != null ? tracker.hashCode() : 0) * 31)
                    + (at != null ? at.hashCode() : 0);
        }

        @Override
        public String toString()
        {
            return "Planned(tracker=" + tracker + ", at=" + at + ")";
        }
    }

    public static final class Tracking
            extends TrackingState
    {

        private final TrackerTimings tracker;

        public Tracking(TrackerTimings tracker)
        {
            super();

            this.tracker = tracker;
        }

        public final TrackerTimings getTracker()
        {
            return tracker;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof Tracking)) return false;

            Tracking other = (Tracking) o;

            if (!Intrinsics.areEqual(tracker, other.tracker))
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            return tracker != null ? tracker.hashCode() : 0;
        }

        @Override
        public String toString()
        {
            return "Tracking(tracker=" + tracker + ")";
        }
    }

    /**
     * Private to keep the hierarchy closed to the nested states.
     */
    private TrackingState()
    {
    }
}
