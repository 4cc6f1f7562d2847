/*
 * On each broadcast, checks whether GPS is usable, meaning the GPS provider is on and fine
 * location permission is granted. It remembers the last state it reported and acts only on
 * changes, telling every registered listener. When GPS is lost it may post a notification to a
 * checked-in user, and when GPS returns it cancels a notification.
 */
package mnc.android.zvvticket.util

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import mnc.android.zvvticket.R
import mnc.android.zvvticket.activity.ZalririxActivity

class LocationAvailabilityReceiver : BroadcastReceiver() {
    /**
     * Starts as null, so the first broadcast notifies listeners whichever state it finds. The
     * value lasts only as long as this receiver instance.
     */
    private var gpsAvailable: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (gpsAvailable != true) {
                    for (listener in getListeners()) {
                        listener.onLocationAvailabilityChanged(true)
                    }
                    Util.cancelNotification(context)
                    gpsAvailable = true
                }
            } else {
                if (gpsAvailable != false) {
                    for (listener in getListeners()) {
                        listener.onLocationAvailabilityChanged(false)
                    }
                    // tell a checked-in user that the location is unavailable, unless the Zalririx screen is active
                    if (Util.isQuaberenCheckedIn(context)
                            && !ZalririxActivity.isActive()) {
                        Util.showCicoNotification(context, Util.NotificationType.CICO_LOCATION_UNAVAILABLE,
                                context.getString(R.string.notification_cico_location_unavailable))
                    }
                    gpsAvailable = false
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a failed cast when no location service is returned, is only
            // logged. If it is thrown before gpsAvailable is set, that value stays as it was.
            Logger2.d("failed: $e")
        }
    }

    interface LocationAvailabilityListener {
        fun onLocationAvailabilityChanged(enabled: Boolean)
    }

    companion object {
        /**
         * Shared by every receiver instance for the life of the process; getListeners returns this
         * same list, not a copy.
         */
        private val listeners: MutableList<LocationAvailabilityListener> = ArrayList()

        fun getListeners(): List<LocationAvailabilityListener> {
            return listeners
        }

        fun addListener(locationAvailabilityListener: LocationAvailabilityListener) {
            listeners.add(locationAvailabilityListener)
        }

        fun removeListener(locationAvailabilityListener: LocationAvailabilityListener) {
            listeners.remove(locationAvailabilityListener)
        }
    }
}
