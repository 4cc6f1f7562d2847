/*
 * Runs as a foreground service that keeps a BackgroundLocationProvider tracking while a local
 * track exists, and holds a partial wake lock for the service's lifetime. onCreate injects
 * dependencies, builds the provider, acquires the lock and sets the static isRunning flag. It then
 * either starts tracking or stops itself when there is no track. onDestroy undoes this and, five
 * seconds later, broadcasts RESTART_LOCATION_SERVICE if a track still exists.
 * RestartLocationServiceReceiver reads isRunning so it does not start the service while it is
 * already running.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.gps.location.provider.BackgroundLocationProvider;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.track.utils.TrackUtils;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Completable;

public class LocationService extends Service {
    public static final String LOG_TAG = LocationService.class.getSimpleName();
    /**
     * Shared per process. It is true from onCreate until onDestroy.
     */
    public static boolean isRunning = false;

    @Inject
    EnvironmentInfo environmentInfo;
    @Inject
    Context context;
    @Inject
    TrackRepository trackRepository;
    @Inject
    EventCreator eventCreator;
    @Inject
    SDKConfiguration sdkConfiguration;
    @Inject
    MockLocationUtil mockLocationUtil;
    @Inject
    BackgroundLocationProfile backgroundLocationProfile;

    /**
     * Built in onCreate, not injected, because its constructor needs fields that only exist after
     * inject().
     */
    BackgroundLocationProvider locationProvider;

    private PowerManager.WakeLock mWakeLock;

    /**
     * inject() must come first, because the provider is built from injected fields. isRunning is
     * set before checkAndStopService, so a service that stops itself straight away still goes
     * through onDestroy's reset.
     */
    @Override
    public void onCreate() {
        inject();
        Logger.d("onCreate()");
        locationProvider = new BackgroundLocationProvider(context, environmentInfo, eventCreator, mockLocationUtil, backgroundLocationProfile);
        acquireWakeLock();
        isRunning = true;
        checkAndStopService();
    }

    /**
     * Called on every start, including starts through startForegroundService, which on Android O
     * and later must be followed by startForeground. START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand()");
        startForeground(201, sdkConfiguration.getTrackingNotification());

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Tracking is stopped and the wake lock released right away. The timer runs afterwards on
     * RxJava's default computation scheduler, outside this instance's lifecycle.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onDestroy() {
        Logger.i("Location-Service destroyed");
        isRunning = false;
        locationProvider.stopTracking();
        releaseWakeLock();

        // After a short delay, ask for a restart if a track is still active
        Completable.timer(5, TimeUnit.SECONDS)
                .subscribe(this::runRestartCheck);
    }

    /**
     * Adapts restartIfNeeded to the Action signature that subscribe expects, which allows a thrown
     * Exception.
     */
    private void runRestartCheck() throws Exception {
        restartIfNeeded();
    }

    /**
     * acquire() is called without a timeout, so the lock stays held until releaseWakeLock runs in
     * onDestroy.
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
        mWakeLock.acquire();
    }

    /**
     * Explicit intent used both to start this service and to stop it, here and from the other
     * classes.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, LocationService.class);
    }

    /**
     * Guarded by isHeld, because releasing a PowerManager wake lock that is not held throws.
     */
    private void releaseWakeLock() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    protected void inject() {
        InjectionComponent libraryComponent = LibraryComponent.Holder.getLibraryComponent();
        libraryComponent.inject(this);
    }

    private void restartIfNeeded() {
        if (TrackUtils.hasTrack(trackRepository)) {
            Logger.d("send broadcast RESTART_LOCATION_SERVICE");
            sendBroadcast(new Intent(RestartLocationServiceReceiver.RESTART_LOCATION_SERVICE));
        }
    }

    /**
     * When there is no track, the service stops tracking and calls stopSelf, which leads to
     * onDestroy. That onDestroy's delayed check then finds no track and sends no broadcast.
     */
    public void checkAndStopService() {
        if (!TrackUtils.hasTrack(trackRepository)) {
            locationProvider.stopTracking();
            this.stopSelf();
        } else {
            locationProvider.startTracking();
        }
    }
}
