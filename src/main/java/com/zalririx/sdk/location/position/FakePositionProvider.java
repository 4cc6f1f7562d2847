/*
 * Replays coordinates from a GeoJSON feature collection as position events. start reads the file
 * name from shared preferences and loads the collection through the loader. It then schedules a
 * repeating task on a single-thread executor. The task walks the coordinates with an iterator,
 * turns each into a position event stamped with the session's tracker, and hands it to the
 * listener stored by start. Calling start again cancels the previous task and restarts from a
 * fresh iterator.
 */
package com.zalririx.sdk.location.position;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalririx.sdk.auth.CoordinateIterator;
import com.zalririx.sdk.auth.FeatureCollectionLoader;
import com.zalririx.sdk.api.domains.Coordinates;
import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.internal.domains.LocationProvider;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FakePositionProvider {

    private final TrackingSession source;
    private final LogWriter logger;
    private final FeatureCollectionLoader geoJsonReader;
    /**
     * One thread runs every tick, so ticks never run concurrently with each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final SharedPreferences preferences;
    private FakePositionListener listener;
    private ScheduledFuture<?> scheduledTask;

    public FakePositionProvider(TrackingSession source, LogWriter logger, FeatureCollectionLoader geoJsonReader, Context context, SharedPreferences preferences) {
        this.source = source;
        this.logger = logger;
        this.geoJsonReader = geoJsonReader;
        this.preferences = preferences;
    }

    private boolean isSchedulerStopped() {
        return scheduler == null || scheduler.isShutdown();
    }

    /**
     * onStarted fires before the file is checked, so the listener hears it even when start then
     * aborts for a missing name or a null collection.
     */
    public void start(FakePositionListener listener) {
        this.listener = listener;
        listener.onStarted();
        if (readFakeFileName() == null) {
            logger.log(Log.create(Log.Level.error, "FakePositionProvider", "Could not get file to use to fake positions, will abort."));
            return;
        }
        FeatureCollection fc = geoJsonReader.loadFeatureCollection(readFakeFileName());
        if (fc == null) {
            logger.log(Log.create(Log.Level.error, "FakePositionProvider", "Could not get fake positions from file, will abort."));
            return;
        }
        scheduleFakePositions(fc);

    }

    private String readFakeFileName() {
        return preferences.getString("TEST_FAKE_GEOJSON_FILE", null);
    }

    private void scheduleFakePositions(FeatureCollection featureCollection) {
        // An empty collection returns silently, unlike the two logged failures in start.
        if (!featureCollection.hasFeatures()) {
            return;
        }
        if (isSchedulerStopped()) {
            return;
        }
        logger.log(Log.create(Log.Level.info, "FakePositionProvider", "startFakePositionScheduler"));
        CoordinateIterator iterator = new CoordinateIterator(featureCollection);

        // cancel(false) lets a run already in progress finish rather than interrupting it; the
        // replacement task then takes over.
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
        // First run 2 seconds after scheduling, then every 4 seconds measured between start times.
        // If a run throws, the executor stops later runs without reporting it.
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Skips runs that fire after the scheduler has been shut down.
                if (!scheduler.isShutdown()) {
                    Coordinates coordinates = iterator.nextCoordinate();
                    PositionEvent event = FakePositionProvider.this.toPositionEvent(coordinates);
                    // The listener field is read on each tick, so a later start with another
                    // listener redirects the events.
                    if (FakePositionProvider.this.listener != null) {
                        logger.log(Log.create(Log.Level.info, "FakePositionProvider", "Will send next fake position lat=" + event.getLatitude() + " long=" + event.getLongitude()));
                        listener.onPosition(event);
                    }
                }
            }
        }, 2L, 4L, TimeUnit.SECONDS);
    }

    private PositionEvent toPositionEvent(Coordinates coordinates) {
        // GeoJSON order puts longitude first, so the coordinates are swapped from their
        // latitude-first reading.
        GeoJsonPoint geoJsonPoint = GeoJsonPoint.create(coordinates.longitude(), coordinates.latitude());
        // The numeric arguments are fixed and identical for every emitted event; only the point
        // and the session's tracker vary.
        return new PositionEvent(geoJsonPoint, LocationProvider.UNKNOWN, 10.0F, source.getTracker(), 10.0, 10.0F);
    }

    /**
     * Callback pair for start: one notice when start is called, then one event per tick.
     */
    interface FakePositionListener {
        void onStarted();

        void onPosition(PositionEvent event);
    }

}
