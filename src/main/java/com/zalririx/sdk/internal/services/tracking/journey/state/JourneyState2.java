/*
 * Models journey states as value snapshots: states without a tracker are singletons, the tracked
 * states wrap a TrackerTimings, and Closed keeps only the tracker's id. JourneyState2.of passes a
 * live JourneyState and an optional tracker to Companion.create, which switches on the state's
 * getValue() code to choose the snapshot. Codes 7, 11, 13, 17 and 19 need a non-null tracker, and
 * 19 also needs a non-null tracker id; any code outside the nine listed throws. Tracked snapshots
 * compare and hash by their tracker, so two snapshots of one state with equal trackers are equal.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.services.tracking.TrackerTimings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class JourneyState2 {

    /**
     * Nested subclasses that pass no argument reach this constructor directly; the singletons'
     * super(null) goes through the marker constructor at the end, which delegates here.
     */
    private JourneyState2() {}

    /**
     * Singleton for code 1; like the other tracker-less states it keeps the inherited identity
     * equals, and its private constructor means INSTANCE is the only object of this class.
     */
    public final static class Initial extends JourneyState2 {
        public final static Initial INSTANCE = new Initial();

        private Initial() {
            super(null);
        }
    }

    public final static class NotReady extends JourneyState2 {
        public final static NotReady INSTANCE = new NotReady();

        private NotReady() {
            super(null);
        }
    }

    public final static class Ready extends JourneyState2 {
        public final static Ready INSTANCE = new Ready();

        private Ready() {
            super(null);
        }
    }

    public final static class Preparing extends JourneyState2 {
        public final static Preparing INSTANCE = new Preparing();

        private Preparing() {
            super(null);
        }
    }

    /**
     * Snapshot for code 7; the constructor fails fast on a null tracker, so every instance holds
     * one.
     */
    public final static class Tracking extends JourneyState2 {
        private final TrackerTimings tracker;

        public Tracking(TrackerTimings tracker) {
            Intrinsics.checkNotNullParameter(tracker, "tracker");
            this.tracker = tracker;
        }

        public final TrackerTimings getTracker() {
            return this.tracker;
        }

        /**
         * Equal to itself, or to another Tracking whose tracker matches under Intrinsics.areEqual
         * (a null-tolerant equals); a TrackingIdle holding the same tracker is not equal, because
         * the instanceof test names this exact class.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Tracking) {
                    Tracking that = (Tracking)other;
                    if (Intrinsics.areEqual(this.tracker, that.tracker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Hashes by the tracker alone, matching equals, so two snapshots of the same tracker
         * produce the same hash.
         */
        public int hashCode() {
            TrackerTimings value = this.tracker;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Tracking(tracker=" + this.tracker + ")";
        }
    }

    /**
     * Snapshot for code 11, holding the tracker of an idle check-in; equality and hashing follow
     * the same tracker-only rule as Tracking.
     */
    public final static class TrackingIdle extends JourneyState2 {
        private final TrackerTimings tracker;

        public TrackingIdle(TrackerTimings tracker) {
            Intrinsics.checkNotNullParameter(tracker, "tracker");
            this.tracker = tracker;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof JourneyState2.TrackingIdle) {
                    JourneyState2.TrackingIdle that = (JourneyState2.TrackingIdle)other;
                    if (Intrinsics.areEqual(this.tracker, that.tracker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            TrackerTimings value = this.tracker;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "TrackingIdle(tracker=" + this.tracker + ")";
        }
    }


    /**
     * Snapshot for code 13; a CheckingOut never equals a Closing or a Tracking with the same
     * tracker, because each equals method tests its own class.
     */
    public final static class CheckingOut extends JourneyState2 {
        private final TrackerTimings tracker;

        public CheckingOut(TrackerTimings tracker) {
            Intrinsics.checkNotNullParameter(tracker, "tracker");
            this.tracker = tracker;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CheckingOut) {
                    CheckingOut that = (CheckingOut)other;
                    if (Intrinsics.areEqual(this.tracker, that.tracker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            TrackerTimings value = this.tracker;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "CheckingOut(tracker=" + this.tracker + ")";
        }
    }

    /**
     * Snapshot for code 17; it keeps the whole tracker, unlike Closed, which keeps only the id.
     */
    public final static class Closing extends JourneyState2 {
        private final TrackerTimings tracker;

        public Closing(TrackerTimings tracker) {
            Intrinsics.checkNotNullParameter(tracker, "tracker");
            this.tracker = tracker;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Closing) {
                    Closing that = (Closing)other;
                    if (Intrinsics.areEqual(this.tracker, that.tracker)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            TrackerTimings value = this.tracker;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Closing(tracker=" + this.tracker + ")";
        }
    }

    public final static class Closed extends JourneyState2 {
        /**
         * Only the id is kept, so two Closed snapshots are equal when their trackers share an id,
         * even if the trackers' timings differ.
         */
        private final TrackerId trackerId;

        public Closed(TrackerId trackerId) {
            Intrinsics.checkNotNullParameter(trackerId, "trackerId");
            this.trackerId = trackerId;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Closed) {
                    Closed that = (Closed)other;
                    if (Intrinsics.areEqual(this.trackerId, that.trackerId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            TrackerId value = this.trackerId;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Closed(trackerId=" + this.trackerId + ")";
        }
    }

    /**
     * Holds the factory, reached through the static Companion field or the of shortcut; both paths
     * end in create.
     */
    public final static class Companion {
        private Companion() {
        }

        /**
         * Throws if currentState is null; tracker may be null only for codes 1, 2, 3 and 5, which
         * ignore it.
         */
        @SuppressWarnings("ConstantConditions")
        public final JourneyState2 create(JourneyState currentState, TrackerTimings tracker) {
            Intrinsics.checkNotNullParameter(currentState, "currentState");
            JourneyState2 newState;
            switch(currentState.getValue()) {
                case 1:
                    newState = Initial.INSTANCE;
                    break;
                case 2:
                    newState = NotReady.INSTANCE;
                    break;
                case 3:
                    newState = Ready.INSTANCE;
                    break;
                case 5:
                    newState = Preparing.INSTANCE;
                    break;
                // From this case on, a null tracker makes Intrinsics.checkNotNull throw instead of
                // building a snapshot; for example, code 7 (the value TrackingState returns from
                // getValue) with tracker T yields new Tracking(T).
                case 7:
                    Intrinsics.checkNotNull(tracker);
                    newState = new Tracking(tracker);
                    break;
                case 11:
                    Intrinsics.checkNotNull(tracker);
                    newState = new TrackingIdle(tracker);
                    break;
                case 13:
                    Intrinsics.checkNotNull(tracker);
                    newState = new CheckingOut(tracker);
                    break;
                case 17:
                    Intrinsics.checkNotNull(tracker);
                    newState = new Closing(tracker);
                    break;
                // Two checks run here, first on the tracker and then on its id; a tracker whose
                // getTrackerId() is null throws rather than producing a Closed with no id.
                case 19: {
                    Intrinsics.checkNotNull(tracker);
                    TrackerId trackerId = tracker.getTrackerId();
                    Intrinsics.checkNotNull(trackerId);
                    Intrinsics.checkNotNullExpressionValue(trackerId, "tracker!!.trackerId!!");
                    newState = new Closed(trackerId);
                    break;
                }
                // Any unlisted code, such as 4, fails with a RuntimeException whose message names
                // the value, for example "Unexpected Journey State value 4".
                default:
                    String message = "Unexpected Journey State value " + currentState.getValue();
                    throw new RuntimeException(message);
            }

            return newState;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static shortcut for Companion.create, with the same null and code rules.
     */
    public final static JourneyState2 of (JourneyState journeyState, TrackerTimings tracker) {
        return Companion.create(journeyState, tracker);
    }

    /**
     * @noinspection IntroduceNamedCompanion
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The singletons' super(null) resolves to this constructor, because the no-argument one takes
     * no parameter; the marker is ignored.
     */
    public JourneyState2(DefaultConstructorMarker marker) {
        this();
    }
}
