/*
 * Scans for Bluetooth LE beacons on behalf of registered BeaconListener objects and acts as a
 * tracking sensor of type beaconScan. startMonitoring records the requested UUIDs and passes them
 * to an inner delegate, which owns the Bluetooth adapter, the scanner and the scan callback.
 * stopScanning undoes this, and it runs automatically once the last listener unregisters.
 * isBeaconFrame, parseUuid and toHex inspect raw advertisement bytes.
 */
package com.zalririx.sdk.beacon.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.content.Context
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.tracking.TrackingSession
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.sensor.SensorType
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor
import java.math.BigInteger
import java.util.Collections
import java.util.Timer
import java.util.UUID

internal class BeaconScanMonitor(
    private val context: Context,
    val serverClock: TrackingSession,
    val logService: LogWriter
) : BeaconMonitor {

    companion object {
        @JvmStatic
        val TAG: String = BeaconScanMonitor::class.java.simpleName
    }

    /**
     * All [BeaconListener] that should be notified.
     */
    val listeners: MutableSet<BeaconListener> = Collections.synchronizedSet(HashSet())
    override fun getType(): SensorType = SensorType.beaconScan

    private var scanner: ScanDelegate = ScanDelegateImpl(this)
    /**
     * Holds the UUIDs of the current scan. It is null before the first start and after
     * stopScanning.
     */
    var beaconUuids: List<UUID>? = null
        private set

    private val frameLength = 62

    // Expected first bytes of a beacon advertisement frame
    private val beaconPrefix = byteArrayOf(
        0x02,
        0x01,
        0x06,
        0x1A,
        0xFF.toByte(),
        0x4C,
        0x00,
        0x02,
        0x15.toByte()
    )

    override fun startMonitoring(beaconUUIDs: List<UUID>) {
        beaconUuids = beaconUUIDs
        scanner.startScan(beaconUUIDs)
    }

    fun stopScanning() {
        scanner.stopScan()
        beaconUuids = null
    }

    override fun register(listener: BeaconListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun unregister(listener: BeaconListener) {
        logService.log(
            Log.create(
                Log.Level.debug, TAG,
                "unregister() listener=${listener.hashCode()} containing ${listeners.size} elements"
            )
        )
        // Locking the set itself makes the removal, the emptiness check and the stop happen with
        // no register slipping in between.
        synchronized(listeners) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                stopScanning()
            }
        }
    }

    inner class ScanDelegateImpl(val beaconScanMonitorImpl: BeaconScanMonitor) : ScanDelegate {

        private var adapter: BluetoothAdapter? = null
        private var scanner: BluetoothLeScanner? = null
        private var timer: Timer? = null
        private var scanCallback: ScanCallback? = null

        override fun startScan(beaconUUIDs: List<UUID>) {
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            adapter = bluetoothManager.adapter
            // With no adapter the method returns before touching the callback or scanner, so any
            // earlier scan is left as it was.
            if (adapter == null) {
                logService.log(
                    Log.create(
                        Log.Level.warn,
                        TAG,
                        "BluetoothAdapter is null. Can't start monitoring for beacons."
                    )
                )
                return
            }

            // A callback from an earlier start is stopped before it is replaced, so calling
            // startScan twice does not leave the old scan running.
            scanCallback?.let { scanner?.stopScan(it) }
            scanCallback = BeaconScanCallback(beaconScanMonitorImpl)
            scanner = adapter!!.bluetoothLeScanner
            scanCallback?.let {
                when {
                    scanner == null -> {
                        logService.log(Log.create(Log.Level.warn, TAG,"BluetoothScanner is null. Can't start monitoring for beacons."))
                    }
                    else -> scanner?.startScan(it)
                }
            }

        }

        override fun stopScan() {
            when {
                adapter == null -> logService.log(Log.create(Log.Level.warn, TAG,"BluetoothAdapter is null. Can't stop monitoring for beacons."))
                adapter?.bluetoothLeScanner == null -> logService.log(Log.create(Log.Level.warn, TAG,"BluetoothScanner is null. Can't stop monitoring for beacons."))
                else -> adapter?.bluetoothLeScanner?.stopScan(scanCallback)
            }
            // These fields are cleared whichever branch ran above, so the next startScan fetches a
            // fresh adapter and scanner.
            scanCallback = null
            timer?.cancel()
            timer = null
            adapter = null
        }

    }

    /**
     * Takes the 16 bytes at indices 9 through 24 and reads the first eight as the high half and
     * the last eight as the low half, each as a signed big-endian number. If bytes 9 to 16 are
     * zero except byte 16, which is 0x01, the high half is 1. An array shorter than 25 bytes makes
     * sliceArray throw.
     */
    fun parseUuid(bytes: ByteArray?): UUID {
        val proximityUUID = bytes?.sliceArray(9..24)
        val msb = BigInteger(proximityUUID?.sliceArray(0..7)).toLong()
        val lsb = BigInteger(proximityUUID?.sliceArray(8..15)).toLong()
        return UUID(msb, lsb)
    }

    fun isBeaconFrame(currentPacket: ByteArray?): Boolean {
        // Only arrays of exactly frameLength bytes whose first nine bytes equal beaconPrefix count
        // as frames.
        if (currentPacket == null || currentPacket.size != frameLength) return false
        val header = currentPacket.sliceArray(0..8)
        return header.contentEquals(beaconPrefix)
    }

    fun toHex(b: Byte): String {
        // The byte is printed as its unsigned value, so -1 gives "ff" and 10 gives "0a".
        return String.format("%02x", b)
    }

    override fun accept(visitor: SensorVisitor) {
        // Double dispatch: the visitor's overload for this type handles the monitor.
        visitor.accept(this)
    }
}
