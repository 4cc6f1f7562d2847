/*
 * Keeps three EventBus subscribers alive for the lifetime of the service. One shows a checkout
 * reminder only while checked in, one records automatic checkout, and one warns when location is
 * unavailable. onStartCommand registers them on the first start only, and onDestroy unregisters
 * each one that was registered. The service cannot be bound, and the system does not restart it
 * after killing it.
 */
package mnc.android.zvvticket.util;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;

import ch.quaberen.mobile.android.sdk.eventbus.AutomaticCheckoutNotification;
import ch.quaberen.mobile.android.sdk.eventbus.CheckoutReminderNotification;
import ch.quaberen.mobile.android.sdk.eventbus.LocationSettingsChangedNotification;

import androidx.core.content.ContextCompat;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuaberenService extends Service {

    /**
     * Non-null once registered, and this field doubles as the marker that onStartCommand has
     * already run.
     */
    private Object checkoutReminderSubscriber;
    private Object automaticCheckoutSubscriber;
    private Object locationSettingsSubscriber;

    @Override
    public void onDestroy() {
        if (checkoutReminderSubscriber != null)
            EventBus.getDefault().unregister(checkoutReminderSubscriber);
        if (locationSettingsSubscriber != null)
            EventBus.getDefault().unregister(locationSettingsSubscriber);
        if (automaticCheckoutSubscriber != null)
            EventBus.getDefault().unregister(automaticCheckoutSubscriber);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The subscribers are registered once per service instance.
        if (checkoutReminderSubscriber != null)
            return START_NOT_STICKY;

        // EventBus delivers by the parameter type of each @Subscribe method, so the method names
        // play no part in routing.
        EventBus.getDefault().register(checkoutReminderSubscriber = new Object() {
            @Subscribe
            public void CheckoutReminderNotification(CheckoutReminderNotification event) {
                // A reminder that arrives after checkout produces no notification.
                if (! Util.isQuaberenCheckedIn(QuaberenService.this)) {
                    Logger2.log("skip show CICO notification CICO_CHECKOUT_REMINDER as actually not currently checked in...");
                    return;
                }
                Util.NotificationType type = Util.NotificationType.CICO_CHECKOUT_REMINDER;
                // Reports the notification type to ZvvApi before the notification is shown.
                ZvvApi.sendInfoAsync("cicocomm show cico notification", CommonUtils.singletonMap("type", type.toString()));
                Util.showCicoNotification(QuaberenService.this, type, getString(R.string.notification_cico_checkout_reminder));
            }
        });

        EventBus.getDefault().register(automaticCheckoutSubscriber = new Object() {
            @Subscribe
            public void AutomaticCheckoutNotification(AutomaticCheckoutNotification event) {
                // Only records the flag; no notification is shown here.
                Util.setQuaberenAutomaticCheckout(QuaberenService.this, true);
            }
        });

        EventBus.getDefault().register(locationSettingsSubscriber = new Object() {
            @Subscribe
            public void LocationSettingsChangedNotification(LocationSettingsChangedNotification event) {
                // Only acts while checked in, and only when no listener for this event type is
                // registered with QuaberenSdkFacade.
                if (Util.isQuaberenCheckedIn(QuaberenService.this) && QuaberenSdkFacade.getEventListener(QuaberenSdkFacade.EventType.LocationSettingsChangedNotification) == null) {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Warns when the GPS provider is off or fine location permission is missing;
                    // either condition alone is enough.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || ContextCompat.checkSelfPermission(QuaberenService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Util.showCicoNotification(QuaberenService.this, Util.NotificationType.CICO_LOCATION_UNAVAILABLE, getString(R.string.notification_cico_location_unavailable));
                    }
                }
            }
        });

        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again, and the subscribers are gone until then.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // binding is not supported
    }
}
