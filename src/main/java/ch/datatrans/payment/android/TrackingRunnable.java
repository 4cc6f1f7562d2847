/*
 * Starts a DeviceInfoCollector session for a DialogHost, passing the host's context, the default
 * TickerLogger, the host's session id and a one-entry map of trackingKey to the given value. It
 * then asks the collector to refresh its info. trackingKey is filled once by the static
 * initializer.
 */
package ch.datatrans.payment.android;

import app.storage.DeviceInfoCollector;
import device.tracking.sdk.core.api.TickerLogger;

import java.util.HashMap;
import java.util.Map;

class TrackingRunnable implements Runnable {
    private static final String trackingKey;
    final DialogHost owner;
    final String value;

    TrackingRunnable(DialogHost host, String trackingValue) {
        owner = host;
        value = trackingValue;
    }

    @Override
    public void run() {
        // A fresh map on each run carries only this task's value.
        Map<String, Object> sessionData = new HashMap<>();
        sessionData.put(trackingKey, value);
        DeviceInfoCollector.getInstance().startSession(DialogHost.getHost(owner).getContext(), TickerLogger.DEFAULT, DialogHost.getSessionId(owner), sessionData);
        DeviceInfoCollector.getInstance().refreshInfo();
    }

    // Decodes the tracking key.
    static {
        // Since t starts at 0, both tests reduce to a non-empty array; each character is XORed
        // with the key for its position mod 5.
        char[] temp = "".toCharArray();
        int count = temp.length;
        int t = 0;
        char val = 0;
        if (count == 1 || count > t) {
            do {
                int code = t % 5;
                char curr = temp[t];
                if (code == 0) {
                    val = 125;
                } else if (code == 1) {
                    val = 102;
                } else if (code == 2) {
                    val = 109;
                } else if (code == 3) {
                    val = 76;
                } else {
                    val = 85;
                }
                temp[t] = (char) (curr ^ val);
                t++;
            } while (count > t);
        }
        trackingKey = new String(temp).intern();
    }
}
