/*
 * Follows a check-in into the SDK's background parts, which Robolectric only records as started
 * services, broadcasts or alarms. The tests build each service from its recorded intent and run
 * it, and fire the reminder alarm by hand. Location fixes, sensor events and an RxJava
 * TestScheduler drive the point upload, the three-hour reminder and the geofence-and-steps
 * reminder. Results are read from the server's track for this customer and from the texts of the
 * notifications shown. A last test turns GPS off while the screen is paused and expects the app's
 * location notification.
 */
package cico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence.GeofenceTransitionsIntentService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion.MotionService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout.TimeCheckoutReceiver;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationReceiverService;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationService;
import com.google.gson.JsonObject;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.util.QuaberenService;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import start.Servers;

/** Points tracked in the background reach the server; the checkout reminders reach the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
        Cico.freshProcess();
    }

    @After
    public void freshProcess() throws Exception {
        Cico.freshProcess();
    }

    /**
     * This customer's last track at the server; get() throws when there is none.
     */
    private static JsonObject track() {
        return Servers.quaberen.state().getAsJsonObject("tracks").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
            .filter(t -> t.get("customerId").getAsString().equals(Cico.customer().get("id").getAsString())).reduce((a, b) -> b).get();
    }

    /** Android runs the service the app started (Robolectric only records the start). */
    private static void run(Class<? extends android.app.Service> service) {
        // Uses the last intent recorded for the service; startCommand(0, 1) passes no flags and
        // start id 1, then the main looper drains what the service posted.
        Robolectric.buildService(service, Cico.started(service)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsBackgroundPointsAndRemindsAfterThreeHours() throws Exception {
        // Checked in ten minutes ago, which sets the reminder alarm's time checked below.
        Cico.checkedIn(8503000, 10);
        run(QuaberenService.class);
        // Built directly rather than through run to keep the instance whose foreground
        // notification is read.
        LocationService tracking = Robolectric.buildService(LocationService.class, Cico.started(LocationService.class)).create().startCommand(0, 1).get();
        assertEquals("Verwendet gerade Ihren Standort", shadowOf(tracking).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();
        Cico.locate(47.385178, 8.517050, false);
        // The fix reaches the SDK only when the receiver service handles the intent the app
        // recorded; its point then appears as the track's first.
        Robolectric.buildIntentService(LocationReceiverService.class, Cico.started(LocationReceiverService.class)).create().handleIntent();
        JsonObject point = track().getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals(47.385178, point.get("lat").getAsDouble(), 1e-6);
        assertEquals(8.517050, point.get("lng").getAsDouble(), 1e-6);

        long due = Cico.fireAlarm(TimeCheckoutReceiver.class);
        // The check-in was 10 minutes ago, so a three-hour reminder falls 170 minutes from now; 60
        // s of slack absorbs the test's running time.
        assertEquals(System.currentTimeMillis() + 170 * 60_000, due, 60_000);
        assertTrue(Cico.notifications().contains(RuntimeEnvironment.getApplication().getString(R.string.notification_cico_checkout_reminder)));
    }

    @Test
    public void theGeofenceReminderFollowsStepsAtTheStop() throws Exception {
        Cico.user();
        Cico.open();
        // a stop to be reminded at (an SDK setting the app offers nowhere)
        Cico.sdk().getCheckoutReminderService().activateCheckoutReminder(8503003);
        Servers.quaberen.checkIn(Cico.customer().get("id").getAsString(), 8503000, 2, 10);
        CicoActivity a = Robolectric.buildActivity(CicoActivity.class).setup().get();
        Cico.until(() -> Cico.text(a, R.id.cico_title).equals("Eingecheckt!"));
        run(QuaberenService.class);
        // A fix near the reminder stop; the geofence service then handles its recorded intent as a
        // transition.
        Cico.locate(47.366827, 8.548493, false);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, Cico.started(GeofenceTransitionsIntentService.class)).create().handleIntent();
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler windows now advance only through clock, so the step count can be
        // closed on demand.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            run(MotionService.class);
            // Twelve peaks of 13 then 9.8 m/s² on the z axis, 320 ms of real time apart (about 3.8
            // s in all), are what the motion service counts as steps.
            for (int step = 0; step < 12; step++) {
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 13f}).build());
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
                Thread.sleep(320);
            }
            clock.advanceTimeBy(30, TimeUnit.SECONDS); // the steps of the last half minute count
        } finally {
            // In finally, so later tests get the real computation scheduler back even when an
            // assertion fails.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        assertTrue(Cico.notifications().contains(a.getString(R.string.notification_cico_checkout_reminder)));
    }

    @Test
    public void gpsTurnedOffInTheBackgroundIsNotified() throws Exception {
        ActivityController<CicoActivity> c = Cico.checkedIn(8503000);
        // Paused first, so the lost provider is reported as a notification rather than on the
        // screen.
        c.pause();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cico.notifications().contains(c.get().getString(R.string.notification_cico_location_unavailable)));
    }
}
