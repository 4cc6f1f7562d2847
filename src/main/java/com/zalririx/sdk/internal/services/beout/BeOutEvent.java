/*
 * Defines a closed set of be-out events: three payload-free singletons (Started, Idle, Stopped)
 * and two value-carrying cases, one wrapping a notification payload and one wrapping a journey
 * state. The private constructor lets only the nested classes extend it, so code that checks the
 * type can treat these five as the complete set. The value cases compare, hash and print by their
 * single field, while the singletons rely on identity.
 */
package com.zalririx.sdk.internal.services.beout;

import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState2;

import kotlin.jvm.internal.Intrinsics;

public abstract class BeOutEvent
{
    public static final class Started
            extends BeOutEvent
    {
        /**
         * The only instance, since the constructor is private; with no equals override, comparison
         * is by reference, which suffices for a single instance.
         */
        public static final Started INSTANCE = new Started();

        private Started()
        {
        }
    }

    public static final class NewStatus
            extends BeOutEvent
    {

        private final BeOutNotificationPayload payload;

        public NewStatus(BeOutNotificationPayload payload)
        {
            super();

            this.payload = payload;
        }

        public final BeOutNotificationPayload getPayload()
        {
            return payload;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof NewStatus)) return false;

            NewStatus other = (NewStatus) o;

            // Intrinsics.areEqual is null-safe, so two events whose payloads are both null are
            // equal.
            if (!Intrinsics.areEqual(payload, other.payload))
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // A null payload hashes to 0, which matches equals treating two nulls as equal.
            return payload != null ? payload.hashCode() : 0;
        }

        @Override
        public String toString()
        {
            return "NewStatus(payload=" + payload + ")";
        }
    }

    public static final class Idle
            extends BeOutEvent
    {
        public static final Idle INSTANCE = new Idle();

        private Idle()
        {
        }
    }

    public static final class Stopped
            extends BeOutEvent
    {
        public static final Stopped INSTANCE = new Stopped();

        private Stopped()
        {
        }
    }

    public static final class JourneyStateChanged
            extends BeOutEvent
    {

        private final JourneyState2 journeyStateWithTracker;

        public JourneyStateChanged(JourneyState2 journeyStateWithTracker)
        {
            super();

            this.journeyStateWithTracker = journeyStateWithTracker;
        }

        public final JourneyState2 getJourneyStateWithTracker()
        {
            return journeyStateWithTracker;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof JourneyStateChanged)) return false;

            JourneyStateChanged other = (JourneyStateChanged) o;

            if (!Intrinsics.areEqual(journeyStateWithTracker, other.journeyStateWithTracker))
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Same null-to-0 rule as NewStatus keeps hashCode consistent with the null-safe
            // equals.
            return journeyStateWithTracker != null ? journeyStateWithTracker.hashCode() : 0;
        }

        @Override
        public String toString()
        {
            return "JourneyStateChanged(journeyStateWithTracker=" + journeyStateWithTracker + ")";
        }
    }

    /**
     * Private so that no subclass can be declared outside this class body.
     */
    private BeOutEvent()
    {
    }
}
