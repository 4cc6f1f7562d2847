// Stand-in for Google Play services (not available on these machines): the activities detected at one time, carried in an intent to the registered PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {
    static final String EXTRA_RESULT = "com.google.android.gms.location.ACTIVITY_RECOGNITION_RESULT";

    private final List<DetectedActivity> probableActivities;
    private final long time;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time) {
        this.probableActivities = probableActivities;
        this.time = time;
    }

    /** Null for an intent that carries no result. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        return intent == null ? null : (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    /** Epoch milliseconds of the detection. */
    public long getTime() {
        return time;
    }
}
