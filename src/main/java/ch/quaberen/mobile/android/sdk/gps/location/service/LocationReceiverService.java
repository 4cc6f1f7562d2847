/*
 * Receives batches of Play services location results by intent, turns each Location into a
 * TrackingPoint, and stores only the points that pass validation, filed under the local track's
 * id. A point passes when it is newer than the track's check-in time and within the background
 * profile's accuracy limit. After the batch is stored, pending points are sent synchronously
 * unless TrackingPointService reports a send already in progress. A failed send is handled by
 * exception type. An APIException with error code 500 ends tracking and clears local data, while a
 * NoTrackException only clears local data.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.exception.NoTrackException;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.android.gms.location.LocationResult;

import java.sql.SQLException;
import java.util.Date;

import javax.inject.Inject;

public class LocationReceiverService extends IntentService {

    @Inject
    EnvironmentInfo environmentInfo;
    @Inject
    Context context;
    @Inject
    TrackingPointService trackingPointService;
    @Inject
    TrackRepository trackRepository;
    @Inject
    SchedulerWrapper schedulerWrapper;
    @Inject
    CheckoutReminderHandler checkoutReminderHandler;
    @Inject
    AutoCheckoutRepository checkoutReasonRepository;
    @Inject
    MockLocationUtil mockLocationUtil;
    @Inject
    BackgroundLocationProfile backgroundLocationProfile;

    /**
     * IntentService uses the name for its worker thread. Injection runs in the constructor, so
     * every field is set before onHandleIntent can run.
     */
    public LocationReceiverService(String name) {
        super(name);
        inject();
    }

    /**
     * The system creates services through a no-argument constructor, so this is the one used when
     * the service is started by intent.
     */
    public LocationReceiverService() {
        super("LocationReceiverService");
        inject();
    }

    /**
     * Runs on IntentService's worker thread, one intent at a time, so the blocking send below
     * holds up only that thread and the intents queued behind it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("onHandleIntent()");
        // A null intent, or one with no LocationResult, is ignored completely, and no send is
        // attempted for it.
        if (intent != null && LocationResult.hasResult(intent)) {
            LocationResult result = LocationResult.extractResult(intent);
            Logger.d("Number of received locations: %s", result.getLocations().size());

            // Each location is checked on its own, so one rejected or failed point does not stop
            // the rest of the batch.
            for (Location location : result.getLocations()) {
                TrackingPoint point = convertLocationToTrackingPoint(location);
                if (isTrackingPointValid(point)) {
                    persistPoint(point);
                }
            }

            // When a send is already running, this call sends nothing, and the points just stored
            // are not sent by it.
            if (!trackingPointService.isSendingPoints) {
                sendTrackingPoints();
            }
        }
    }

    /**
     * Reads the local track again for each point. Example: with check-in at 10:00:00 and a maximum
     * accuracy of 50, a fix at 10:00:01 with accuracy 50 passes. A fix at exactly 10:00:00 fails,
     * because after() is strict. A null point short-circuits before any of its getters run.
     */
    private boolean isTrackingPointValid(TrackingPoint point) {
        TrackDAO track = trackRepository.getLocalTrack();
        boolean isValid = point != null
                && track != null
                && track.getCheckinTime() != null
                && point.getGpsFixTimestamp().after(track.getCheckinTime())
                && point.getAccuracy() <= backgroundLocationProfile.getMaxAccuracy();

        Logger.d("Tracking point is " + (isValid ? "VALID" : "INVALID") +": " + point);
        return isValid;
    }

    /**
     * Timestamp records when the point was built here, while gpsFixTimestamp and time come from
     * the fix itself. Speed stays null when the location reports none. Protected, so a subclass
     * can change the conversion.
     */
    protected TrackingPoint convertLocationToTrackingPoint(Location location) {
        if (location == null) return null;

        final TrackingPoint trackingPoint = new TrackingPoint();
        trackingPoint.setTime(location.getTime());
        trackingPoint.setTimestamp(new Date());
        trackingPoint.setAccuracy((double) location.getAccuracy());
        trackingPoint.setSpeed(location.hasSpeed() ? location.getSpeed() : null);
        trackingPoint.setBatteryLevel(environmentInfo.getBatteryLevel());
        trackingPoint.setAlt(location.getAltitude());
        trackingPoint.setConnectionType(location.getProvider());
        trackingPoint.setGpsFixTimestamp(new Date(location.getTime()));
        trackingPoint.setLat(location.getLatitude());
        trackingPoint.setLng(location.getLongitude());
        trackingPoint.setCarrier(environmentInfo.getCarrier());

        // The connection type ends up as the provider name, or "mockProvider" when
        // MockLocationUtil flags the location.
        boolean isMockLocation = mockLocationUtil.isMockLocation(location);
        trackingPoint.setConnectionType(isMockLocation ? "mockProvider" : location.getProvider());
        trackingPoint.setFromMockProvider(isMockLocation);

        return trackingPoint;
    }

    /**
     * A point is dropped without any log when there is no local track or the track has no id. Any
     * exception from storing is logged and swallowed, so the loop in onHandleIntent continues.
     */
    private void persistPoint(final TrackingPoint trackingPoint) {
        TrackDAO trackDAO = trackRepository.getLocalTrack();
        if (trackDAO != null) {
            try {
                if (trackDAO.getTrackId() != null) {
                    trackingPoint.setTrackId(trackDAO.getTrackId());
                    trackRepository.createLocalTrackingPoint(trackingPoint);
                }
            } catch(Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * sendAndUpdateSynchronous reports failure by returning an exception instead of throwing one,
     * so a null result means success.
     */
    private void sendTrackingPoints() {
        Exception exception = trackingPointService.sendAndUpdateSynchronous();

        if (exception == null) {
            Logger.i("Tracking points successfully sent and updated");
        } else {
            Logger.e("Error sending and updating tracking points");
            if (exception instanceof APIException) {
                handleAPIException((APIException) exception);
            } else if (exception instanceof NoTrackException) {
                // A NoTrackException leads to deleting the local track and its points. A failure
                // of that cleanup is only logged.
                try {
                    trackRepository.cleanupLocalTrackAndTrackingPoint();
                } catch (SQLException e) {
                    Logger.e(e, "Cleanup local tracking points failed");
                }
            } else {
                Logger.e(exception, "Unhandled exception while sending tracking points");
            }
        }
    }

    /**
     * Only error code 500 triggers any action. For any other code, the error log in
     * sendTrackingPoints is the only effect. The steps run in order: stop location updates,
     * deactivate the reminder, flag an automatic checkout, then clear local data.
     */
    private void handleAPIException(APIException exception) {
        if (exception.getAPIError().getErrorCode() == 500) {
            stopLocationService();
            checkoutReminderHandler.deactivateReminder();
            checkoutReasonRepository.setAutomaticCheckedOut(true);
            try {
                trackRepository.cleanupLocalTrackAndTrackingPoint();
            } catch (SQLException e) {
                Logger.e(e, "Cleanup local tracking points failed");
            }
        }
    }

    /**
     * Uses the same explicit intent that starts LocationService, so it targets that service.
     */
    private void stopLocationService() {
        context.stopService(LocationService.getCallingIntent(context));
    }

    /**
     * Protected, so a subclass can replace how the fields are filled from the shared library
     * component.
     */
    protected void inject() {
        InjectionComponent libraryComponent = LibraryComponent.Holder.getLibraryComponent();
        libraryComponent.inject(this);
    }
}
