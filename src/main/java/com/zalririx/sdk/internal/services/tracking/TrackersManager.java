/*
 * Receives the commands that TrackerController forwards after its state checks, and pushes
 * TrackerData updates, errors and warnings back to registered listeners.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.app.Notification;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerDataListener;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

public interface TrackersManager {

    void start();

    void addEvent(TrackingEvent event);

    void checkIn(CheckInParamsWithPositions checkInParams);

    void update(TrackerData trackerData);

    void checkout(TrackerData trackerData, boolean inBackground);

    /**
     * TrackerController calls this from its constructor, passing itself.
     */
    void addListener(TrackerDataListener listener);

    void setServiceNotification(Notification notification);
}
