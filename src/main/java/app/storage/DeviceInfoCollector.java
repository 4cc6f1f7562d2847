package app.storage;

import android.content.Context;

import app.bitmask.DeviceHelper;

import device.tracking.sdk.core.api.TickerLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the device data of a fingerprint session.
 */
public class DeviceInfoCollector {
    private static final DeviceInfoCollector instance = new DeviceInfoCollector();

    private Context context;
    private TickerLogger mode;
    private String sessionId;
    private final Map<String, Object> data = new HashMap<>();

    public static DeviceInfoCollector getInstance() {
        return instance;
    }

    /** Starts a session with the given id and data; later refreshes add the device facts to it. */
    public synchronized void startSession(Context context, TickerLogger mode, String sessionId, Map<String, Object> sessionData) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mode = mode;
        this.sessionId = sessionId;
        data.clear();
        data.putAll(sessionData);
    }

    /** Adds the current app version to the session data. */
    public synchronized void refreshInfo() {
        if (context == null) {
            return;
        }
        KeyValue version = DeviceHelper.getApplicationVersion(context);
        data.put(version.getKey(), version.getValue());
    }
}
