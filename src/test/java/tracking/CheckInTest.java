/*
 * Signs in, then drives a full check-in journey on the Robolectric main looper. `ride` feeds the
 * static position `here` to every location provider and idles the looper until a condition holds
 * or a wall-clock timeout passes. `call` and `notReadyInto` use dynamic proxies to turn the SDK's
 * callback interfaces into values the test can wait on. The test first has a check-in without a
 * payment method refused, then restores the method and checks in. It moves `here` in ten steps
 * from Zürich HB to Stadelhofen, checks out, and reads the closed tracker back from the test
 * server and the screen; BeOutTest and ChecksTest reuse `ride`, `here`, `field` and
 * `notReadyInto`.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg;
import com.zalririx.sdk.api.domains.journey.v3.TimedStation;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile;
import java.util.function.BooleanSupplier;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ZalririxActivity;
import mnc.android.zvvticket.util.ZalririxManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.Device;
import start.Servers;

/** Check-in at a nearby stop, tracking with the location stand-in's positions, events uploaded, ticket QR, check-out, closed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Unrooted.class, Device.AndroidRetrofit.class})
public class CheckInTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    // Shared position as latitude and longitude, read by every ride; each test must set it before
    // its first ride, since ride indexes it without a null check.
    static double[] here;

    /** Idles the looper while the device reports its position about once a second. */
    static void ride(BooleanSupplier done, long ms) throws InterruptedException {
        // next starts at 0 so the first pass reports a position at once; end bounds the loop by
        // real time, not by the looper's simulated clock.
        long end = System.currentTimeMillis() + ms, next = 0;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Positions go out at most once per real second, so ride(() -> false, 1000) reports
            // once at its start and possibly once more near its end.
            if (System.currentTimeMillis() > next) {
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                // The same fix goes to the GPS, network and fused providers, so it arrives
                // whichever of them the SDK listens to.
                for (String p : List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)) {
                    Location l = new Location(p);
                    l.setLatitude(here[0]);
                    l.setLongitude(here[1]);
                    l.setAccuracy(8);
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(lm).simulateLocation(l);
                }
                next = System.currentTimeMillis() + 1000;
            }
            // Each pass advances the main looper by 20 ms and then sleeps 20 ms of real time, so
            // work on other threads can post its results before done is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    // getDeclaredField looks only at the object's own class, so a field declared in a superclass
    // throws NoSuchFieldException.
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The result of an SDK call, from the first callback its dispatcher gets. */
    @SuppressWarnings("unchecked")
    static <T> Object call(Class<T> type, Consumer<T> invoke) throws Exception {
        // Only the first callback counts: completing a future that is already done has no effect.
        CompletableFuture<Object> f = new CompletableFuture<>();
        invoke.accept((T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, x, a) -> {
            // Object methods are answered locally so the SDK can compare, hash or print the proxy
            // without that counting as a callback: equals is identity and hashCode is always 1.
            if (x.getDeclaringClass() == Object.class) return x.getName().equals("equals") ? p == a[0] : x.getName().equals("hashCode") ? 1 : "d";
            // onResult with no argument or a null first argument gives "ok", onResult with a value
            // gives that value, and any other callback gives its method name as a String, which
            // fails a caller's cast to a domain type.
            f.complete(x.getName().equals("onResult") ? (a == null || a[0] == null ? "ok" : a[0]) : x.getName());
            return null;
        }));
        // Waits up to 20 s; with no callback by then the result is the string "timeout".
        ride(f::isDone, 20000);
        return f.getNow("timeout");
    }

    /** A tracking listener that keeps the not-ready reasons it gets. */
    static JourneyTracking.Listener notReadyInto(List<Object> notReady) {
        // Only onNotReady is recorded, its first argument as is; other listener methods do nothing
        // and return null.
        return (JourneyTracking.Listener) Proxy.newProxyInstance(CheckInTest.class.getClassLoader(), new Class<?>[] {JourneyTracking.Listener.class},
            (p, x, y) -> {
                if (x.getDeclaringClass() == Object.class) return x.getName().equals("equals") ? p == y[0] : x.getName().equals("hashCode") ? 1 : "l";
                if (x.getName().equals("onNotReady")) notReady.add(y[0]);
                return null;
            });
    }

    @Test
    public void checkInRideCheckOut() throws Exception {
        start.Device.ready();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SignInTest.login(act, "+41795550131");
        ZalririxManager m = ZalririxManager.INSTANCE;

        // Zürich HB's coordinates; ride waits up to 30 s for a station list, and the first listed
        // station must be Zürich HB.
        here = new double[] {47.3779, 8.5403};
        ride(() -> m.getNearbyStations() != null && !m.getNearbyStations().isEmpty(), 30000);
        Station hb = m.getNearbyStations().get(0);
        assertEquals("Zürich HB", hb.name());

        // mistake: no payment method (the card removed, as on another device): the check-in is refused as insolvent; the token stays
        User user = ((Session) field(field(m, "authState"), "session")).getUser();
        // Profile and method are read first because deleting needs both ids, and pm is kept so the
        // same method can be created again.
        PaymentProfile pp = (PaymentProfile) call(User.GetPaymentProfileDispatcher.class, user::getPaymentProfile);
        PaymentMethod pm = (PaymentMethod) call(User.GetPaymentMethodDispatcher.class, user::getPaymentMethod);
        assertEquals("ok", call(User.DeletePaymentMethodDispatcher.class, x -> user.deletePaymentMethod(pp.id(), pm.id(), x)));
        List<Object> notReady = new java.util.concurrent.CopyOnWriteArrayList<>();
        m.setExternalListener(notReadyInto(notReady));
        m.checkIn(new CheckInParams(hb.communities().get(0), hb, TicketSettings.create(ClassLevel.SECOND), false));
        // Waits for the first not-ready report, then detaches the listener so the second check-in
        // adds nothing to the list.
        ride(() -> !notReady.isEmpty(), 30000);
        m.setExternalListener(null);
        // The recorded argument is the EnumSet given to onNotReady, and it must hold exactly
        // USER_INSOLVENT.
        assertEquals(EnumSet.of(JourneyTracking.NotReadyReason.USER_INSOLVENT), notReady.get(0));
        assertTrue(m.isLoggedIn() && !m.hasActiveTracker());
        // Anything other than a PaymentMethod, such as "timeout" or a callback name, fails this
        // assertion.
        assertTrue(call(User.CreatePaymentMethodDispatcher.class, x -> user.createPaymentMethod(pp.id(), pm, x)) instanceof PaymentMethod);

        // the check-in screen, opened in the started app, stays open through the ride
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is set up first so the check-in screen opens in a started app; the screen
        // is kept to be read after check-out.
        ZalririxActivity screen = Robolectric.buildActivity(ZalririxActivity.class).setup().get();
        m.checkIn(new CheckInParams(hb.communities().get(0), hb, TicketSettings.create(ClassLevel.SECOND), false));
        ride(() -> m.getActiveTracker() != null, 30000);
        Tracker t = m.getActiveTracker();
        assertNotNull(t);
        assertTrue(m.hasActiveTracker());
        // The first ticket's data must be NovaDVTicketData with more than 20 characters of QR
        // payload.
        NovaDVTicketData qr = (NovaDVTicketData) t.getTickets().get(0).ticketData();
        assertTrue(qr.data().length() > 20);
        com.zalririx.sdk.api.services.tracking.domain.TrackerId id = t.getTrackerId();

        double[] a = {47.3779, 8.5403}, b = {47.3667, 8.5485};
        // Ten steps along the straight line from a to b, one 1000 ms ride each; step i is i/10 of
        // the way, e.g. step 5 is at 47.3723, 8.5444.
        for (int i = 1; i <= 10; i++) {
            here = new double[] {a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10};
            ride(() -> false, 1000);
        }
        m.checkOut();
        // After check-out, up to eight more positions north-east of b, e.g. step 8 adds 0.00024
        // and 0.00016 degrees, keep the fixes moving; the loop stops once a closed tracker id
        // appears.
        for (int i = 1; i <= 8 && m.getClosedTrackerId() == null; i++) {
            here = new double[] {b[0] + 0.00003 * i, b[1] + 0.00002 * i};
            ride(() -> false, 2000);
        }
        // Up to 60 s more, repeating the last position, for the closing to arrive.
        ride(() -> m.getClosedTrackerId() != null, 60000);
        assertEquals(id, m.getClosedTrackerId());
        // The server's record for this tracker must be closed and hold both position and checkout
        // events, which shows the events were uploaded.
        String trk = Servers.tracking.state().getAsJsonObject("trackers").getAsJsonObject(id.value()).toString();
        assertTrue(trk, trk.contains("\"closedAt\"") && trk.contains("\"type\":\"position\"") && trk.contains("\"type\":\"checkout\""));
        // the screen shows the closed journey with its best and its summed price
        ride(() -> !((TextView) screen.findViewById(R.id.cico_travel_infos_best_price)).getText().toString().isEmpty(), 30000);
        assertEquals("4.60 CHF", ((TextView) screen.findViewById(R.id.cico_travel_infos_best_price)).getText().toString());
        assertEquals("4.60 CHF", ((TextView) screen.findViewById(R.id.cico_travel_infos_sum_price)).getText().toString());

        // the journey the server priced from the check-in and check-out: HB to Stadelhofen, zone 110 counts twice, 4.60 full fare
        List<Object> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        m.watchClosedJourney(id, new HistoricalDataProvider.WatchJourneyV3Listener() {
            @Override public void onJourneyDataChanged(JourneyV3 journey) { got.add(journey); }
            @Override public void onDone(HistoricalDataProvider.Status reason) { got.add(reason); }
        });
        ride(() -> got.contains(HistoricalDataProvider.Status.JOURNEY_DATA_PROVIDED), 60000);
        // got.get(0) takes the first entry as the journey, so the journey must arrive before the
        // done status; its price value is 46000 while the screen shows 4.60 CHF.
        JourneyV3 j = (JourneyV3) got.get(0);
        assertEquals(46000, j.getPrice().getValue());
        // The first leg's first station and the last leg's last station give the journey's ends,
        // whatever legs lie between.
        List<TimedStation> from = ((JourneyPTLeg) j.getLegs().get(0)).getStations(), to = ((JourneyPTLeg) j.getLegs().get(j.getLegs().size() - 1)).getStations();
        assertEquals("Zürich HB", from.get(0).getStationName());
        assertEquals("Zürich Stadelhofen", to.get(to.size() - 1).getStationName());

        m.logout();
        // Logout is awaited for up to 20 s while the looper runs.
        ride(() -> !m.isLoggedIn(), 20000);
        assertTrue(!m.isLoggedIn());
    }
}
