package ch.quaberen.mobile.android.sdk.gps.location.evaluator;

import ch.quaberen.mobile.android.sdk.eventbus.GooglePlayServiceConnectionFailed;
import ch.quaberen.mobile.android.sdk.gps.exceptions.MockLocationException;
import ch.quaberen.mobile.android.sdk.gps.location.listener.MyLocationListener;
import ch.quaberen.mobile.android.sdk.gps.location.provider.LocationProvider;
import ch.quaberen.mobile.android.sdk.gps.profiles.LocationProfile;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import com.google.android.gms.common.ConnectionResult;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.greenrobot.eventbus.EventBus;

/**
 * Evaluates incoming location updates and provides tracking points for check-in and check-out.
 */
public class LocationEvaluator implements MyLocationListener {

    private static final String LOG_TAG = "LocationEvaluator";
    private Disposable checkinPointSubscription;
    private Disposable checkoutPointSubscription;
    private TrackingPoint currentBestLocation;
    /**
     * Emitter of the pending request. It is cleared after one point, an error or cleanup, so a
     * request receives at most one point.
     */
    private ObservableEmitter<TrackingPoint> trackingPointEmitter;
    private LocationProfile locationProfile;
    private LocationProvider locationProvider;

    public LocationEvaluator(LocationProvider locationProvider, LocationProfile locationProfile) {
        this.locationProvider = locationProvider;
        this.locationProfile = locationProfile;
    }

    /**
     * Called every 500 ms, with x counting ticks from 0. With a max search time of 5 the limit is
     * 10 ticks, which is 5 s.
     */
    private synchronized void onCheckinTick(Date checkinTime, Long x) throws Exception {

        int maxSearchDuration = locationProfile.getMaxSearchTime() * 2; // get half second interval

        if(isCurrentBestLocationValidForCheckin(checkinTime)) {

            Logger.i("Valid location for checkin received. Timestamp: %s", currentBestLocation.getTimestamp());
            returnTrackingPoint(currentBestLocation);
            logValidCheckinPointFound(checkinTime);
            disposeSubscriptions();
        }

        if(x >= maxSearchDuration) {
            // no valid location found within searh time - better luck next time

            Logger.e("No valid location for checkin received within 5 seconds");
            disposeSubscriptions();
        }
    }

    /**
     * Same as the check-in tick, except that freshness is measured against the current time.
     */
    private synchronized void onCheckoutTick(Long x) throws Exception {

        int maxSearchDuration = locationProfile.getMaxSearchTime() * 2; // get half second interval

        if(isCurrentBestLocationValidForCheckout()) {

            Logger.i("Valid location for checkout received. Timestamp: %s", currentBestLocation.getTimestamp());
            returnTrackingPoint(currentBestLocation);
            logValidCheckoutPointFound();
            disposeSubscriptions();
        }

        if(x >= maxSearchDuration) {
            // no valid location found within searh time - better luck next time

            Logger.e("No valid location for checkout received within 5 seconds");
            disposeSubscriptions();
        }
    }

    private synchronized void cleanup() {

        this.disposeSubscriptions();
        this.unregisterEvaluator();
        this.trackingPointEmitter = null;
    }

    /**
     * Checks null and disposed state, so it can be called repeatedly and before any search has
     * started.
     */
    private void disposeSubscriptions() {

        if(this.checkinPointSubscription != null && !this.checkinPointSubscription.isDisposed()) {

            this.checkinPointSubscription.dispose();
        }

        if(this.checkoutPointSubscription != null && !this.checkoutPointSubscription.isDisposed()) {

            this.checkoutPointSubscription.dispose();
        }
    }

    /**
     * Checks, whether a location can be returned or not.
     * For checkin, the current best location must be within
     * the allowed time frame. The current best location can be
     * saved in the location evaluator state already prior to checkin action.
     */
    private boolean isCurrentBestLocationValidForCheckin(Date timestamp) {

        if(currentBestLocation == null) {
            return false;
        }

        // Example: check-in at 100000 ms with a max age of 30000 accepts only timestamps strictly
        // after 70000.
        Date minUnixTime = new Date(timestamp.getTime() - this.locationProfile.getMaxAge());

        return currentBestLocation.getTimestamp().after(minUnixTime);
    }

    /**
     * Determines, whether the latest location in evaluator state
     * is valid for checkout or not.
     */
    private boolean isCurrentBestLocationValidForCheckout() {

        if(currentBestLocation == null) {
            return false;
        }

        Date nowInUnixTime = new Date();
        // Freshness is measured from the current time, not from a given check-in time.
        Date minUnixTime = new Date(nowInUnixTime.getTime() - this.locationProfile.getMaxAge());

        return currentBestLocation.getTimestamp().after(minUnixTime);
    }

    private boolean isMockLocation(TrackingPoint trackingPoint) {

        return trackingPoint.isFromMockProvider();
    }

    /**
     * Null-safe comparison: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {

        if (provider1 == null) {

            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    private void logNewTrackingPointReceived(TrackingPoint TrackingPoint, boolean isValid) {

        if(TrackingPoint == null) {

            return;
        }

        Logger.d("------------------------------------------------------");

        String valid = isValid ? "YES" : "NO";

        Logger.d("NEW TRACKING POINT RECEIVED:");
        Logger.d("GPS Timestamp: %s", TrackingPoint.getGpsFixTimestamp());
        Logger.d("Accuracy: %s", TrackingPoint.getAccuracy());
        Logger.d("------------------------------------------------------");
        Logger.d("Tracking Point valid: %s", valid);
        Logger.d("=======================================================");
    }

    private void logValidCheckinPointFound(Date checkinTime) {

        if (this.currentBestLocation == null) {

            return;
        }

        Logger.d("------------------------------------------------------");
        Logger.d("TRACKING POINT FOR CHECK-IN:");
        Logger.d("Accuracy: " + this.currentBestLocation.getAccuracy());
        Logger.d("GPS Timestamp: " + this.currentBestLocation.getGpsFixTimestamp());
        Logger.d("Check-in time: " + checkinTime);
        Logger.d("------------------------------------------------------");

    }

    private void logValidCheckoutPointFound() {

        if (this.currentBestLocation == null) {

            return;
        }

        Logger.d("------------------------------------------------------");
        Logger.d("TRACKING POINT FOR CHECK-OUT:");
        Logger.d("Accuracy: " + this.currentBestLocation.getAccuracy());
        Logger.d("GPS Timestamp: " + this.currentBestLocation.getGpsFixTimestamp());
        Logger.d("Now:           " + new Date());
        Logger.d("------------------------------------------------------");
    }

    /**
     * Emits once and completes, then drops the emitter; later calls do nothing until a new request
     * sets one.
     */
    private void returnTrackingPoint(TrackingPoint TrackingPoint) {

        if(this.trackingPointEmitter != null) {

            this.trackingPointEmitter.onNext(TrackingPoint);
            this.trackingPointEmitter.onComplete();
            this.trackingPointEmitter = null;
        }
    }

    /**
     * Synchronized together with getLatestTp, so readers never see a half-made decision.
     */
    private synchronized void updateCurrentBestLocation(TrackingPoint newBestLocation) {
        if(this.isBetterTrackingPoint(this.locationProfile, this.currentBestLocation, newBestLocation)) {

            this.currentBestLocation = newBestLocation;
        }
    }

    /**
     * Returns null until a valid point has been received.
     */
    public synchronized TrackingPoint getLatestTp() {
        return this.currentBestLocation;
    }

    public LocationProfile getLocationProfile() {
        return this.locationProfile;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param locationProfile      the current location profile
     * @param currentBestLocation  the current best location fix
     * @param newTrackingPoint     the new location that we want to evaluate
     */
    public boolean isBetterTrackingPoint(LocationProfile locationProfile, TrackingPoint currentBestLocation, TrackingPoint newTrackingPoint) {

        // This check comes before the null check on the new point, so a null new point still wins
        // when there is no current one.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        if(newTrackingPoint == null) {

            return false;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = newTrackingPoint.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > locationProfile.getMaxAge();
        boolean isSignificantlyOlder = timeDelta < -locationProfile.getMaxAge();
        boolean isNewer = timeDelta > 0;

        // If the new location is newer by more than the profile's max age, use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is older by more than the profile's max age, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newTrackingPoint.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(newTrackingPoint.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * @param trackingPoint - the trackingPoint to check
     * @return true, if trackingPoint passed check; otherwise false
     */
    public boolean isTrackingPointValid(TrackingPoint trackingPoint) throws MockLocationException {

        final long currentTime = System.currentTimeMillis();

        if(trackingPoint == null) {

            return false;
        }

        // Mock points throw instead of returning false, so onLocationUpdate can fail the pending
        // request.
        if (this.isMockLocation(trackingPoint)) {

            throw new MockLocationException("MockLocation detected - Context: local check for mocklocation");
        }

        final long age = currentTime - trackingPoint.getTime();
        // Limits are inclusive. With a max age of 30000, a point exactly 30000 ms old passes and
        // one 30001 ms old fails. Accuracy is treated the same way.
        final boolean isValidAge = locationProfile.getMaxAge() - age < 0 ? false : true;
        final boolean isValidAccuracy = locationProfile.getMaxAccuracy() - trackingPoint.getAccuracy() < 0 ? false : true;

        return !isValidAge || !isValidAccuracy ? false : true; // valid.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Publishes the failure, then stops both searches and unregisters. The pending emitter is
        // dropped without being signalled.
        EventBus.getDefault().post(new GooglePlayServiceConnectionFailed(connectionResult));
        this.cleanup();
    }

    /**
     * Listen to onLocationUpdate call to receive the location updates.
     */
    @Override
    public synchronized void onLocationUpdate(TrackingPoint trackingPoint) {

        try {

            // Invalid points are only logged; only valid points can become the current best.
            boolean isValid = this.isTrackingPointValid(trackingPoint);

            logNewTrackingPointReceived(trackingPoint, isValid);

            if(isValid) {

                this.updateCurrentBestLocation(trackingPoint);
            }
        }
        catch(MockLocationException exception) {

            // A mock point fails the pending request. The emitter is cleared even if it was
            // already disposed, and with no pending request the point is simply ignored.
            if(this.trackingPointEmitter != null) {

                if(!this.trackingPointEmitter.isDisposed()) {

                    this.trackingPointEmitter.onError(exception);
                    this.trackingPointEmitter.onComplete();
                }

                this.trackingPointEmitter = null;

            }
        }
    }

    /**
     * Registers the location listener to receive location updates
     */
    public synchronized void registerEvaluator() {

        this.locationProvider.registerListener(this);
    }

    /**
     * Retrieve the best location for the request
     * 1. Check, whether current best location in evaluator state can be returned
     * 2. If current best location is not valid, wait for the current wait "timeout" until valid location was found
     */
    public synchronized void retriveTrackingPointForCheckin(ObservableEmitter<TrackingPoint> emitter, Date checkinTime) {

        Logger.i("Retrieve tracking point for checkin");

        if(this.currentBestLocation != null) {

            Logger.i("Timestamp of latest location is: %s", this.currentBestLocation.getTimestamp());
        }

        // A new request replaces any emitter still pending.
        this.disposeSubscriptions();
        this.trackingPointEmitter = emitter;

        // A point stored before this request can satisfy it immediately, without polling.
        if(this.isCurrentBestLocationValidForCheckin(checkinTime)) {

            Logger.i("Latest location already valid for checkin");
            this.returnTrackingPoint(this.currentBestLocation);
            this.logValidCheckinPointFound(checkinTime);
            return;
        }

        // Otherwise poll every 500 ms until a valid point arrives or the search time runs out.
        this.checkinPointSubscription = Observable.interval(500, TimeUnit.MILLISECONDS).subscribe(
            x -> {
                this.onCheckinTick(checkinTime, x);
            }
        );
    }

    public synchronized void retriveTrackingPointForCheckout(ObservableEmitter<TrackingPoint> emitter) {

        Logger.i("Retrieve tracking point for checkout");

        if(this.currentBestLocation != null) {

            Logger.i("Timestamp of latest location is: %s", this.currentBestLocation.getTimestamp());
        }

        this.disposeSubscriptions();
        this.trackingPointEmitter = emitter;

        // As for check-in, a stored point fresh enough relative to now is returned without
        // polling.
        if(this.isCurrentBestLocationValidForCheckout()) {

            Logger.i("Latest location already valid for checkout");
            this.returnTrackingPoint(this.currentBestLocation);
            this.logValidCheckoutPointFound();
            return;
        }

        this.checkoutPointSubscription = Observable.interval(500, TimeUnit.MILLISECONDS).subscribe(
                x -> {
                    this.onCheckoutTick(x);
                }
            );
    }

    /**
     * Unregisters the location listener
     */
    public synchronized void unregisterEvaluator() {

        this.locationProvider.unregisterListener();
    }
}
