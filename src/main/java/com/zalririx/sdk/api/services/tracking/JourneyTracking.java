package com.zalririx.sdk.api.services.tracking;

import android.app.Notification;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import java.util.EnumSet;
import java.util.List;

/**
 * Zalririx Journey Tracking service, responsible to:
 * - notify user at station near what different stations his/her ticket is valid
 * - help user perform CHECK_IN at chose station
 * - report User's trip as tracker to the Zalririx backend
 * - help user perform CHECK_OUT at chose station
 */
public interface JourneyTracking {

    /**
     * This intent is broadcasted when the system detects that it can't receive the location updates with the
     * minimum accuracy needed.
     */
    String LOCATION_OUTDATED_WARNING = "com.zalririx.sdk.LOCATION_OUTDATED_WARNING";

    /**
     * This broadcast is sent when the tracker enters the TRACKING_IDLE state
     * see TrackingIdleReason for available reasons
     */
    String TRACKING_IDLE = "com.zalririx.TRACKING_IDLE";

    /**
     * Static enumeration of possible sdk's states
     */
    interface State {
        //    State definitions
        //    ------------------
        //    "Syncing": User might be in an open tracker; we are trying to determine which tracker (if any) they are in,
        //               or we may already know but haven't properly initialized yet.
        //    "Not Ready": It is not possible to start a tracker. See NotReadyReason for the possible causes.
        //    "Ready": User is near enough to a station that they should be able to check in.
        //    "Checking in": User has initiated a check-in, and their check-in is being processed
        //    "Tracking": User is in an open tracker, and their tracker is actively being monitored.
        //    "Tracking Idle": User is in an open tracker, but it is not actively monitored.
        //    "Checking Out": User has initiated a check-out, or their check-out is being processed.
        //    "Closing": We are waiting to hear from backend whether tracker may be set to closed
        //    "Closed": User is not in an open tracker.

        /**
         * Numeric state identifiers
         */
        int SYNC = 1;
        /**
         * The values are sparse (1, 2, 3, 5, 7 ... 19), so compare a state's getValue() against
         * these constants and never use them as array indexes or a counted loop range.
         */
        int NOT_READY = 2;
        int READY = 3;
        int CHECKING_IN = 5;
        int TRACKING = 7;
        int TRACKING_IDLE = 11;
        int CHECKING_OUT = 13;
        int CLOSING = 17;
        int CLOSED = 19;

        /**
         * Developer friendly state identifier
         */
        String getName();

        /**
         * Numeric value of the state, one of the constants above
         */
        int getValue();
    }

    /**
     * Intent actions for changes of the power saving mode
     */
    interface Actions {
        /**
         * These strings must match the Intent action exactly for a receiver to see the power
         * saving mode change.
         */
        String SETTING_SAVING_MODE_DISABLED = "com.zalririx.SETTING_SAVING_MODE_DISABLED";
        String SETTING_SAVING_MODE_ENABLED = "com.zalririx.SETTING_SAVING_MODE_ENABLED";
    }

    /**
     * This listener can be set to Zalririx sdk in order to receive notifications
     * of different events thrown by the Tracker
     */
    void setStateListener(Listener listener);

    /**
     * let the caller notify all the subscribers with the current state
     */
    void notifyState();

    /**
     * Sets the notification shown by the tracking service
     */
    void setServiceNotification(Notification notification);

    /**
     * Listen to checkout warnings given by tracker
     */
    void setCheckoutWarningListener(CheckoutWarningListener listener);

    /**
     * Checks the user in and starts tracking of user's trip
     *
     * @throws IllegalStateException if the check-in is not possible in the current state
     */
    void checkIn(CheckInParams checkInParams) throws IllegalStateException;

    /**
     * This method should be called to notify tracker that the user is checking out.
     *
     * @throws IllegalStateException if the check-out is not possible in the current state
     */
    void checkOut(boolean atEndStation) throws IllegalStateException;

    /**
     * User might miss the Listeners, or they are not yet activated.
     * One can actively query the state of we have a current tracker for him
     *
     * @return true if user is in open tracker
     */
    boolean hasActiveTracker();

    /**
     * Reasons for the tracker being in the TRACKING_IDLE state
     */
    enum TrackingIdleReason {

        /**
         * location service is not available, e.g. it has been disabled in the system settings
         */
        LOCATION_SERVICE_NOT_AVAILABLE,

        /**
         * User has enabled battery saving mode.
         */
        POWER_SAVING_MODE_ENABLED,

        /**
         * This constant shares its name with a NotReadyReason constant, but the two enums are
         * separate types. Code that handles one does not handle the other.
         */
        LOCATION_SERVICES_WRONG_ACCURACY
    }

    /**
     * Reason given when User is changing its state to "Checking Out"
     */
    enum CheckingOutReason {

        /**
         * No location is available for the check-out
         */
        NO_CHECKOUT_LOCATION
    }

    /**
     * User is no eligible to start tracker
     */
    enum NotReadyReason {

        /**
         * The reason is yet undefined or this state is unknown
         */
        UNKNOWN(true),

        /**
         * The boolean passed to each constant is its isTransient flag. True puts the reason in
         * getTransientNotReadyReasons, meaning the client is expected to recover without user
         * intervention.
         */
        TEMPORARY_FAILURE(true),

        /**
         * A false flag marks a reason that stays until the user acts, so it is never in the
         * transient set.
         */
        NOT_AUTHENTICATED(false),

        SERVER_FAILURE(true),

        CONNECTIVITY(true),

        /**
         * Flagged non-transient, so it is not in the transient set even though it carries no
         * user-facing action here.
         */
        LOADING_STATIONS(false),

        NO_NEARBY_STATION(false),

        NOT_IN_COVERAGE_AREA(false),

        /**
         * service is OFF in the system settings.
         */
        LOCATION_SERVICE_NOT_AVAILABLE( false),

        /**
         * Flagged transient despite the name, so it appears in getTransientNotReadyReasons.
         */
        MISSING_USER_DATA(true),

        USER_INSOLVENT(true),

        UNABLE_TO_DISPLAY_TICKET(false),

        EXPIRED_CLIENT(false),

        /**
         * Receiving this reason means that your application probably needs to be updated,
         * as to continue working with the Zalririx sdk.
         */
        OLD_CLIENT(true),

        /**
         * Client is not recognized by the server
         */
        UNKNOWN_CLIENT(true),

        /**
         * This is a NotReadyReason distinct from the TrackingIdleReason of the same name, and it
         * is flagged non-transient.
         */
        LOCATION_SERVICES_WRONG_ACCURACY(false),

        /**
         * User has enabled airplane mode
         */
        AIRPLANE_MODE_ENABLED(false);

        /**
         * Each constant's flag is fixed here at declaration and cannot change at runtime.
         */
        NotReadyReason(boolean isTransient) {
            this.isTransient = isTransient;
        }

        /**
         * This fetches all notReady reasons that have transient errors.
         *
         * @return the set of reasons flagged as transient
         */
        public static EnumSet<NotReadyReason> getTransientNotReadyReasons() {
            // A fresh set is built on every call, so a caller may modify the result without
            // affecting later calls. It is empty only if no constant is flagged true.
            EnumSet<NotReadyReason> transientReasons = EnumSet.noneOf(NotReadyReason.class);
            // EnumSet iterates in declaration order whatever the loop order, so reordering
            // constants changes only iteration order, not membership.
            for (NotReadyReason reason : values()) {
                if (reason.isTransient()) {
                    transientReasons.add(reason);
                }
            }
            return transientReasons;
        }

        /**
         * Adding a constant requires choosing this flag, because the constructor has no default.
         */
        public boolean isTransient() {
            return isTransient;
        }

        /**
         * This field indicates whether a Zalririx client can recover from this {@link NotReadyReason} on its own or it requires user intervention
         */
        private final boolean isTransient;
    }

    /**
     * Instances of the tracker listener class can be registered to the {@link JourneyTracking}
     * to be invoked on various events
     */
    interface Listener {

        /**
         * Called when the tracker is being synced.
         */
        void onSync();

        /**
         * Called when the user is able to start tracker. Use @see JourneyTracking.checkIn to perform check in and start tracker
         */
        void onReady(List<Station> nearbyStations);

        /**
         * Called when it is not possible to start a tracker
         */
        void onNotReady(EnumSet<NotReadyReason> notReadyReasons);

        /**
         * The tracker is being closed
         */
        void onClosing();

        /**
         * Called when the check-in is being processed
         */
        void onCheckingIn();

        /**
         * Tracker is open but not actively monitored
         */
        void onTrackingIdle(Tracker tracker, EnumSet<TrackingIdleReason> trackerIdleReasons);

        /**
         * Tracker now listens for user location changes to keep track of his/her trip
         */
        void onTracking(Tracker tracker);

        /**
         * Tracker was closed (stopped) and it is not going to be listening for any new events and user location changes
         */
        void onClosed(TrackerId trackerId);

        /**
         * The check-out is being processed
         * @param reasons list of reasons of checkout
         */
        void onCheckingOut(EnumSet<CheckingOutReason> reasons);
    }
}
