/*
 * Wraps a LocationEvaluator so callers get check-in and check-out tracking points as RxJava
 * Observables and can start or stop the evaluator's location updates. Each getter builds an
 * Observable whose emitter is passed to the evaluator, which emits the point. A timeout read from
 * the evaluator's location profile, in seconds, turns a late result into an SDKException error.
 */
package ch.quaberen.mobile.android.sdk.gps.location.handler;

import ch.quaberen.mobile.android.sdk.exception.SDKError;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class TravelLocationHandler {
    private LocationEvaluator locationEvaluator;

    @Inject
    public TravelLocationHandler(LocationEvaluator locationEvaluator) {
        this.locationEvaluator = locationEvaluator;
    }

    /** Methods **/

    private void retrieveCheckinPoint(Date lookUpDate, ObservableEmitter emitter) throws Exception{
        locationEvaluator.retriveTrackingPointForCheckin(emitter, lookUpDate);
    }

    private void retrieveCheckoutPoint(ObservableEmitter emitter) throws Exception{
        locationEvaluator.retriveTrackingPointForCheckout(emitter);
    }

    /** Public Api **/

    public Observable<TrackingPoint> getCheckinPoint(Date lookUpDate) {
        // The create lambda runs once per subscription, so each subscriber starts a fresh
        // evaluator lookup. The max search time is read when this method is called, not when
        // subscribing. If no item arrives within that many seconds (say 30), the stream switches
        // to an error carrying SDKError 1002.
        return Observable.<TrackingPoint>create(emitter -> retrieveCheckinPoint(lookUpDate, emitter)).timeout(locationEvaluator.getLocationProfile().getMaxSearchTime(), TimeUnit.SECONDS, Observable.error(new SDKException(new SDKError(1002))));
    }

    public Observable<TrackingPoint> getCheckoutPoint() {
        return Observable.<TrackingPoint>create(emitter -> retrieveCheckoutPoint(emitter)).timeout(locationEvaluator.getLocationProfile().getMaxSearchTime(), TimeUnit.SECONDS, Observable.error(new SDKException(new SDKError(1002))));
    }

    /**
     * Returns null when no evaluator was injected; otherwise it returns the evaluator's latest
     * point.
     */
    public TrackingPoint getLatestTp() {
        if (locationEvaluator != null)
            return locationEvaluator.getLatestTp();
        return null;
    }

    public void requestLocationUpdates() {
        if (locationEvaluator != null)
            locationEvaluator.registerEvaluator();
    }

    public void stopLocationUpdates() {
        if (locationEvaluator != null)
            locationEvaluator.unregisterEvaluator();
    }
}
