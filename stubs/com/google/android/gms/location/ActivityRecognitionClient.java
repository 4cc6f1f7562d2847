// Stand-in for Google Play services (not available on these machines): registers the caller's PendingIntent for activity updates; with no motion sensor model here it delivers nothing.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityRecognitionClient {
    /** Registrations for the process, as Play services keeps them across clients. */
    private static final Set<PendingIntent> REGISTERED = Collections.synchronizedSet(new HashSet<>());

    ActivityRecognitionClient() {
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent pendingIntent) {
        REGISTERED.add(pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent pendingIntent) {
        REGISTERED.remove(pendingIntent);
        return Tasks.forResult(null);
    }
}
