/*
 * Turns Bluetooth LE scan results into beacon events. Each result the monitor accepts as a beacon
 * frame yields a UUID from the monitor plus major and minor values read from fixed byte offsets.
 * The UUID is checked against the monitor's watched UUIDs. A match is logged and sent as a
 * BeaconScanEvent to every registered listener. A miss is only logged. Failures are logged and
 * nothing else is done.
 */
package com.zalririx.sdk.beacon.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BeaconScanCallback extends ScanCallback {

  private final BeaconScanMonitor monitor;

  public BeaconScanCallback(@NotNull BeaconScanMonitor beaconScanMonitorImpl) {
    super();
    this.monitor = beaconScanMonitorImpl;
  }

  @Override
  public void onScanFailed(int errorCode) {
    // Scan failures are logged at warn with the numeric error code; no retry is made here.
    Log error =
        Log.create(Log.Level.warn, BeaconScanMonitor.getTAG(),
            "Scan Failed: " + errorCode);
    this.monitor.getLogService().log(error);
  }

  @Override
  public void onScanResult(int callbackType, @Nullable ScanResult result) {
    if (result != null) {
      BluetoothDevice device = result.getDevice();
      String distinctDeviceName = device.getName();
      ScanRecord scanRecord = result.getScanRecord();
      byte[] scanRecordData = scanRecord != null ? scanRecord.getBytes() : null;
      int rssi = result.getRssi();
      // Only frames the monitor recognises as beacon frames are parsed; all other results are
      // dropped without logging.
      if (this.monitor.isBeaconFrame(scanRecordData)) {
        UUID uuidObject = this.monitor.parseUuid(scanRecordData);

        // Bytes 25-26 of the frame hold the major value, bytes 27-28 the minor value
        Collection<String> majorString;
        if (scanRecordData != null) {
          // The hex strings are used only in the MATCH and MISS log messages; the numeric values
          // come from the BigInteger parse below.
          List<Byte> majorBytes = ArraysKt.slice(scanRecordData, new IntRange(25, 26));
          majorString = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(majorBytes, 10));
          for (byte it : majorBytes) {
            majorString.add(this.monitor.toHex(it));
          }
        } else {
          majorString = null;
        }

        // IntRange is inclusive, so two bytes are read, and signum 1 makes them an unsigned
        // big-endian number: 0x01 0x02 gives 258 and 0xFF 0xFF gives 65535, not -1.
        int major = new BigInteger(1, scanRecordData != null ? ArraysKt.sliceArray(scanRecordData, new IntRange(25, 26)) : null).intValue();

        Collection<String> minorString;
        if (scanRecordData != null) {
          List<Byte> minorBytes = ArraysKt.slice(scanRecordData, new IntRange(27, 28));
          minorString = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(minorBytes, 10));
          for (byte it : minorBytes) {
            minorString.add(this.monitor.toHex(it));
          }
        } else {
          minorString = null;
        }

        int minor = new BigInteger(1, scanRecordData != null ? ArraysKt.sliceArray(scanRecordData, new IntRange(27, 28)) : null).intValue();

        List<UUID> beaconUuids = this.monitor.getBeaconUuids();
        // When the monitor has no UUID list, a parsed frame is neither reported nor logged.
        if (beaconUuids != null) {
          // The UUID list lock is held while the listener set is locked, so any other code taking
          // both locks must take them in this order.
          synchronized (beaconUuids) {
            boolean matches = false;
            for (UUID it : beaconUuids) {
              // UUIDs are matched by their string forms, and the first equal entry ends the
              // search.
              if (Intrinsics.areEqual((Object)it.toString(), (Object)uuidObject.toString())) {
                matches = true;
                break;
              }
            }

            if (matches) {
              Log debug = Log.create(Log.Level.debug, BeaconScanMonitor.getTAG(), "Device " + distinctDeviceName + " iBeacon MATCH uuid " + uuidObject + " major " + majorString + " minor " + minorString);
              this.monitor.getLogService().log(debug);
              synchronized (this.monitor.getListeners()) {
                for (BeaconListener listener : this.monitor.getListeners()) {
                  // Each listener gets its own event with a one-element list. Proximity is
                  // "unknown" and accuracy is -1.0 because a scan result carries neither. The
                  // timestamp comes from the monitor's server clock.
                  listener.apply(new BeaconScanEvent(TrackingEventSource.APP, this.monitor.getServerClock().getTracker(), CollectionsKt.arrayListOf(new Beacon(uuidObject.toString(), major, minor, rssi, "unknown", -1.0))));
                }
              }
            } else {
              Log debug = Log.create(Log.Level.debug, BeaconScanMonitor.getTAG(), "Device " + distinctDeviceName + " iBeacon MISS uuid " + uuidObject + " major " + majorString + " minor " + minorString);
              this.monitor.getLogService().log(debug);
            }
          }
        }
      }

    }
  }

}
