/*
 * Watches the device's network state and passes a ConnectivityEvent to the registered handlers
 * when it changes. The first register call subscribes this receiver to connectivity and
 * airplane-mode broadcasts, and removing the last handler unsubscribes it. Broadcasts therefore
 * arrive only while a handler is registered. Each broadcast builds an event from the active
 * network type, airplane mode, the radio technology of the first recognised cell, and the operator
 * string split into country and network codes. lastEvent holds the most recent event; it
 * suppresses repeats and is replayed to handlers that register later.
 */
package com.zalririx.sdk.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorType;
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.ConnectivityEvent.Connection;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectivityReceiver extends BroadcastReceiver implements ConnectivityListener {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    /**
     * A handler added twice is held once; the set's size after an add or remove decides when the
     * broadcast receiver is registered or removed.
     */
    final Set<ConnectivityEventHandler> listeners;
    private final Context context;
    private final TrackingSession trackingContext;
    private final LogWriter logger;
    /**
     * Last event sent to handlers. It is null after the final handler leaves or after a visitor's
     * unregister() returns false, and a null value lets the next broadcast notify even if nothing
     * changed.
     */
    ConnectivityEvent lastEvent;

    public ConnectivityReceiver(Context context, TrackingSession trackingContext, LogWriter logger) {
        // Synchronized because register, unregister and notifyListeners all touch the set of
        // handlers.
        this.listeners = Collections.synchronizedSet(new HashSet<>());
        this.context = context;
        this.trackingContext = trackingContext;
        this.logger = logger;
    }

    /**
     * Splits the operator string only when it has exactly five characters, keeping the first
     * three, so "12345" gives "123"; any other length, including six characters, or a missing
     * telephony service gives an empty string.
     */
    private String getMobileCountryCode() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tel == null) {
            return "";
        }
        String networkOperator = tel.getNetworkOperator();
        if (networkOperator.length() == 5) {
            return networkOperator.substring(0, 3);
        }
        return "";
    }

    /**
     * Counterpart of getMobileCountryCode that keeps the last two characters, so "12345" gives
     * "45"; other lengths give an empty string here too.
     */
    private String getMobileNetworkCode() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tel == null) {
            return "";
        }
        String networkOperator = tel.getNetworkOperator();
        if (networkOperator.length() == 5) {
            return networkOperator.substring(3);
        }
        return "";
    }

    private ConnectivityEvent.RadioAccessTechnology getRadioAccessTechnology() {
        String locationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? android.Manifest.permission.ACCESS_FINE_LOCATION
                : android.Manifest.permission.ACCESS_COARSE_LOCATION;
        if (ContextCompat.checkSelfPermission(context, locationPermission) != PackageManager.PERMISSION_GRANTED) {
            // cell info is only read with the location permission the platform version requires
            return ConnectivityEvent.RadioAccessTechnology.unknown;
        }
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tel == null) {
            return ConnectivityEvent.RadioAccessTechnology.unknown;
        }

        // getAllCellInfo may return null, which maps to unknown just like a missing permission or
        // service.
        List<CellInfo> cellInfos = tel.getAllCellInfo();

        if (cellInfos == null) {
            return ConnectivityEvent.RadioAccessTechnology.unknown;
        }

        // The first cell of a recognised type decides the result, so list order matters: a GSM
        // cell listed before an LTE cell yields 2G. CDMA and GSM both count as 2G, and cells of
        // any other CellInfo subtype are skipped.
        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo instanceof CellInfoCdma) {
                return ConnectivityEvent.RadioAccessTechnology.rat_2g;
            } else if (cellInfo instanceof CellInfoGsm) {
                return ConnectivityEvent.RadioAccessTechnology.rat_2g;
            } else if (cellInfo instanceof CellInfoLte) {
                return ConnectivityEvent.RadioAccessTechnology.rat_4g;
            } else if (cellInfo instanceof CellInfoWcdma) {
                return ConnectivityEvent.RadioAccessTechnology.rat_3g;
            }
        }
        return ConnectivityEvent.RadioAccessTechnology.unknown;
    }


    /**
     * Lets the visitor act on this module, then drops the cached event when the visitor's
     * unregister() returns false, so the next broadcast is reported even if the state is
     * unchanged.
     */
    public void accept(SensorVisitor sensorVisitor) {
        sensorVisitor.accept(this);
        if (!sensorVisitor.unregister()) {
            this.lastEvent = null;
        }
    }


    /**
     * The cached event is replayed to the new handler before it joins the set and outside the
     * lock, so a late handler learns the current state without waiting for a broadcast.
     */
    public void register(ConnectivityEventHandler connectivityEventListener) {
        logger.log(Log.create(Log.Level.debug, TAG, "register() connectivityEventListener=" + connectivityEventListener.hashCode(), null));
        if (lastEvent != null) {
            logger.log(Log.create(Log.Level.debug, TAG, "register() notify lastKnownConnectivityEvent", null));
            connectivityEventListener.apply(lastEvent);
        }

        synchronized (listeners) {
            listeners.add(connectivityEventListener);
            // The receiver is registered when the set holds exactly one handler after the add,
            // which is the case on the first registration.
            if (listeners.size() == 1) {
                context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                context.registerReceiver(this, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            }
        }
    }

    @Override
    public SensorType getType() {
        return SensorType.connectivity;
    }

    /**
     * Maps the active network to a coarse type: a connected or connecting mobile network is
     * cellular, Wi-Fi is wifi and any other type is other, while no active network or no
     * connectivity service gives none.
     */
    public Connection getConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return Connection.none;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Connection connection;

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    connection = Connection.cellular;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connection = Connection.wifi;
                    break;
                default:
                    connection = Connection.other;
                    break;
            }

        } else {
            connection = Connection.none;
        }
        return connection;
    }

    @SuppressWarnings("deprecation")
    public boolean isAirplaneModeOn() {
        // Reads the global airplane-mode setting, treating a missing value as 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a connectivity service, no event is built and lastEvent stays as it was.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }

        Connection connection = getConnection();
        boolean airplaneMode = isAirplaneModeOn();


        // Every field is read fresh on each broadcast, so an airplane-mode broadcast also
        // refreshes the network, radio and operator data.
        ConnectivityEvent connectivityEvent = new ConnectivityEvent(TrackingEventSource.APP, this.trackingContext.getTracker(), connection, airplaneMode, getRadioAccessTechnology(), getMobileCountryCode(), getMobileNetworkCode());
        // An event equal to the last one is dropped, so broadcasts that change nothing visible
        // notify no one; what counts as equal is decided by ConnectivityEvent.equals.
        if (!connectivityEvent.equals(lastEvent)) {
            lastEvent = connectivityEvent;
            notifyListeners(connectivityEvent);
        }
    }

    public void unregister(ConnectivityEventHandler connectivityEventListener) {
        logger.log(Log.create(Log.Level.debug, TAG, "unregister() connectivityEventListener=" + connectivityEventListener.hashCode() + " containing " + listeners.size() + " elements"));

        synchronized (listeners) {
            // Returning early on an empty set keeps a stray unregister from reaching
            // unregisterReceiver a second time.
            if (listeners.isEmpty()) {
                return;
            }

            listeners.remove(connectivityEventListener);

            // When the last handler leaves, the cached event is dropped so that a later first
            // handler gets no stale replay.
            if (listeners.isEmpty()) {
                this.lastEvent = null;
                try {
                    // A single call removes the receiver for both filters added in register.
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    logger.log(Log.create(Log.Level.error, TAG, "unable to unregister receiver", e));
                }
            }
        }
    }


    private void notifyListeners(ConnectivityEvent event) {
        // Iterates over a snapshot copy, so a handler can register or unregister from inside apply
        // without disturbing the loop.
        for (ConnectivityEventHandler connectivityEventListener : new ArrayList<>(listeners)) {
            connectivityEventListener.apply(event);
        }

    }
}
