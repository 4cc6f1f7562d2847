package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion.MotionService;
import ch.quaberen.mobile.android.sdk.eventbus.CheckoutReminderNotificationForStation;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.model.CheckoutReminderStateDetails;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives geofence transitions, counts the station fences the device is inside, and keeps motion
 * detection running while at least one is entered; a motion event then raises a checkout reminder
 * for the station.
 */
public class GeofenceTransitionsIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static so the entered set outlives each instance of this service; all access is
     * synchronized on this class.
     */
    private static LinkedList<String> currentGeofences = new LinkedList<>();

    @Inject
    @Named("MOTION_DETECTION_EVENT")
    PublishSubject<Object> motionDetectionEvent;

    @Inject
    TrackRepository trackRepository;
    @Inject
    CheckoutRepository checkoutRepository;
    @Inject
    CheckoutReminderStateRepository checkoutReminderStateRepository;

    /**
     * Static as the entered set: an exit or a later enter is handled by a new instance of this
     * service, which must see the subscription that the enter made.
     */
    private static Disposable motionSubscription;
    Intent motionServiceIntent;

    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    private void onMotionEvent(GeofencingEvent event, Object activityEntity) throws Exception {
        onMotionDetected(event);
    }

    /**
     * Adding an id already present leaves the count unchanged, e.g. entering A, B, then A again
     * gives 2.
     */
    private static synchronized int enteredGeofence(String geofenceId) {

        if(!currentGeofences.contains(geofenceId)) {
            currentGeofences.add(geofenceId);
        }

        Logger.d("enteredGeofence " + geofenceId + ", new count " + currentGeofences.size());

        return currentGeofences.size();
    }

    private static synchronized int exitedGeofence(String geofenceId) {

        // Removes the id if present; an unknown id leaves the count as it was. After entering A
        // and B, exiting A gives 1 and exiting B gives 0.
        currentGeofences.remove(geofenceId);
        Logger.d("exitedGeofence " + geofenceId + ", new count " + currentGeofences.size());


        return currentGeofences.size();
    }

    private String getGeofenceId(GeofencingEvent geofencinEvent) {
        try {
            // Only the first triggering geofence is used; a null list is caught and gives an empty
            // id.
            return geofencinEvent.getTriggeringGeofences().get(0).getRequestId();
        }catch (NullPointerException ex){
            return "";
        }

    }

    private Station getStationFromCheckoutStation(CheckoutStation checkoutStation) {
        Station station = new Station();

        station.setName(checkoutStation.getName());
        station.setDidok(checkoutStation.getDidok());

        return station;
    }

    /**
     * check if the geofence request id is in our active checkout station list
     *
     * @return true if inside the active checkout stations list
     */
    private boolean isActiveCheckoutStation(String stationId) {
        return getActiveCheckoutStation(stationId) != null;
    }

    /**
     * The request id is the meta key for a meta station and the didok otherwise (as set in
     * GeofenceCheckoutReminder), so it is matched as a string, never parsed as a number.
     */
    private CheckoutStation getActiveCheckoutStation(String stationId) {
        List<CheckoutStation> checkedStationList = checkoutRepository.getActiveCheckoutEntries();
        for (CheckoutStation checkoutStations : checkedStationList){
            String meta = checkoutStations.getMeta();
            if ((meta != null && meta.length() > 0 ? meta : String.valueOf(checkoutStations.getDidok())).equals(stationId))
                return checkoutStations;
        }
        return null;
    }

    private boolean isGeofenceReminderActive() {
        CheckoutReminderStateDetails reminderModel = checkoutReminderStateRepository.getReminderModel();
        return reminderModel.isActiveReminder() && reminderModel.isGeofenceReminderActive();
    }


    private void onGeofenceEntered(GeofencingEvent geofencingEvent) {
        Logger.d("gonGeofenceEntered");

        // check if the triggered geofence is an active geofence
        if (isActiveCheckoutStation(getGeofenceId(geofencingEvent)) == false) {
            return;
        }

        // add the entered stations to the current geofence list
        // and start the motion detection while at least one geofence is entered
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            if (isActiveCheckoutStation(geofence.getRequestId())) {
                enteredGeofence(geofence.getRequestId());
            }
        }
        if (enteredGeofence(getGeofenceId(geofencingEvent)) > 0) {


            // start motion detection
            if(motionSubscription == null) {
                // Subscribed only once, so the event captured here stays the one reported even
                // when later fences are entered.
                motionSubscription = motionDetectionEvent.subscribe(
                        d -> onMotionEvent(geofencingEvent, d),
                        Logger::e);
            }
            Logger.d("Geofence: start motion detection");
            this.startService(motionServiceIntent);
        }
    }

    private void onGeofenceExited(GeofencingEvent geofencingEvent) {
        Logger.d("onGeofenceExited");


        // when the last geofence is left we stop the activity recognition
        int remaining = exitedGeofence(getGeofenceId(geofencingEvent));
        if (geofencingEvent.getTriggeringGeofences() != null) {
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                remaining = exitedGeofence(geofence.getRequestId());
            }
        }
        if (remaining == 0) {
            // stop motion detection if there is any
            stopService(motionServiceIntent);
            Logger.d("geofence: stop motion detection if running");
            if(motionSubscription != null) {
                motionSubscription.dispose();
                motionSubscription = null;
            }
        }
    }

    private void onMotionDetected(GeofencingEvent geofencingEvent) {

        Logger.d("Motion notification for Station: " + geofencingEvent.getTriggeringGeofences().get(0));

        // Clear the Current Geofence List
        synchronized (GeofenceTransitionsIntentService.class) {
            currentGeofences.clear();
        }

        // stop motion detection
        motionSubscription.dispose();
        // Reset so the next entered geofence subscribes again.
        motionSubscription = null;
        this.stopService(motionServiceIntent);

        showNotificationForGeoFenceStation(geofencingEvent.getTriggeringGeofences().get(0));
    }

    private void showNotificationForGeoFenceStation(Geofence targetLocation) {
        // No reminder is raised while there is no local track.
        if (trackRepository.getLocalTrack() == null) {
            return;
        }



        if (isGeofenceReminderActive()) {

            // The request id is the station key: the didok string for a normal station, the meta
            // key for a meta station (see GeofenceCheckoutReminder).
            CheckoutStation stationEntity = getActiveCheckoutStation(targetLocation.getRequestId());
            if (stationEntity == null) {
                return;
            }
            Station station = getStationFromCheckoutStation(stationEntity);

            Logger.d("CheckoutReminderNotificationForStation: " + station.getName());
            EventBus.getDefault().post(new CheckoutReminderNotificationForStation(station));
        }
    }

    public void onConnected(Bundle bundle) {

    }

    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection must come first, since every handler below uses the injected repositories and
        // the motion event source.
        LibraryComponent.Holder.getLibraryComponent().inject(this);
        Logger.d("onCreate");

        motionServiceIntent = new Intent(this, MotionService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Errors are only logged, and transitions other than enter and exit are ignored.
        if (geofencingEvent.hasError()) {
            Logger.d("geofence event error: " + geofencingEvent.getErrorCode());
        } else {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            if (Geofence.GEOFENCE_TRANSITION_ENTER == geofenceTransition) {
                onGeofenceEntered(geofencingEvent);
            } else if (Geofence.GEOFENCE_TRANSITION_EXIT == geofenceTransition) {
                onGeofenceExited(geofencingEvent);
            }
        }
    }
}
