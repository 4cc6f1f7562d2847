/*
 * Records an activity-recognition reading as a TrackingEvent of type ACTIVITY. The constructor
 * fixes type, source and time through the superclass. setActivity then copies a DetectedActivity's
 * confidence into the one field that matches its activity type. Each of the seven int fields is
 * serialized under its own name, and any field never set stays 0.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;

public class ActivityEvent extends TrackingEvent {

    private static final TrackingEventType activityType = TrackingEventType.ACTIVITY;

    @SerializedName("inVehicle")
    private int inVehicle;

    @SerializedName("onBicycle")
    private int onBicycle;

    @SerializedName("onFoot")
    private int onFoot;

    @SerializedName("walking")
    private int walking;

    @SerializedName("running")
    private int running;

    @SerializedName("still")
    private int still;

    @SerializedName("unknown")
    private int unknown;

    public ActivityEvent(TrackingEventSource source, ServerTime actionRequest) {
        super(activityType, source, actionRequest);
    }

    public int getInVehicle() {
        return inVehicle;
    }

    public int getOnBicycle() {
        return onBicycle;
    }

    public int getOnFoot() {
        return onFoot;
    }

    public int getRunning() {
        return running;
    }

    public int getStill() {
        return still;
    }

    public int getUnknown() {
        return unknown;
    }

    public int getWalking() {
        return walking;
    }

    /**
     * Each call writes at most one field, so several readings from one result fill several fields,
     * and a second reading of the same type overwrites the first. TILTING and any type not listed
     * leave every field unchanged. For example, a WALKING reading with confidence 80 sets walking
     * to 80 and leaves the rest as they were.
     */
    public void setActivity(DetectedActivity detectedActivity) {
        int activityType = detectedActivity.getType();
        int confidence = detectedActivity.getConfidence();

        switch (activityType) {
            case DetectedActivity.TILTING:
                // Tilting is ignored
                break;
            case DetectedActivity.IN_VEHICLE:
                inVehicle = confidence;
                break;
            case DetectedActivity.WALKING:
                walking = confidence;
                break;
            case DetectedActivity.RUNNING:
                running = confidence;
                break;
            case DetectedActivity.ON_FOOT:
                onFoot = confidence;
                break;
            case DetectedActivity.ON_BICYCLE:
                onBicycle = confidence;
                break;
            case DetectedActivity.STILL:
                still = confidence;
                break;
            case DetectedActivity.UNKNOWN:
                unknown = confidence;
                break;
        }
    }
}
