package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.zalririx.sdk.api.ZalririxSdk;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.services.beout.BeOutTransition;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.core.ZalririxSdkFactory;
import com.zalririx.sdk.core.ZalririxSdkImpl;
import com.zalririx.sdk.di.SdkComponentHolder;
import com.zalririx.sdk.internal.services.tracking.RestartRequestBroadcastReceiver;
import com.zalririx.sdk.internal.services.tracking.TrackerProcessorImpl;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceImpl;
import mnc.android.zvvticket.util.ZalririxManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.Servers;

/**
 * A be-out check-in whose process dies on the way; the SDK restarts from its stored parameters and finds
 * the tracker again, and the server's "out" status counts down to the be-out check-out. (One test: a second test in the
 * same sandbox would run on the SDK built for the first test's application.)
 */
@RunWith(RobolectricTestRunner.class)
public class BeOutTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    @Test
    public void beOutAfterRestart() throws Exception {
        start.Device.ready();
        Application app = RuntimeEnvironment.getApplication();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SignInTest.login(act, "+41795550161");
        ZalririxManager m = ZalririxManager.INSTANCE;
        CheckInTest.here = new double[] {47.3779, 8.5403};
        CheckInTest.ride(() -> m.getNearbyStations() != null && !m.getNearbyStations().isEmpty(), 30000);
        Station hb = m.getNearbyStations().get(0);
        m.checkIn(new CheckInParams(hb.communities().get(0), hb, TicketSettings.create(ClassLevel.SECOND), true));
        CheckInTest.ride(() -> m.getActiveTracker() != null, 30000);
        TrackerId id = m.getActiveTracker().getTrackerId();
        ZalririxSdk old = ZalririxSdk.Companion.getInstance();

        // the process dies of an uncaught exception: the tracking service's handler asks for a restart a moment later
        Thread crash = new Thread(() -> { throw new IllegalStateException("process died"); });
        crash.start();
        crash.join();
        Intent restart = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream().filter(x -> x.operation != null)
            .map(x -> shadowOf(x.operation).getSavedIntent()).filter(x -> x.getComponent() != null
                && x.getComponent().getClassName().equals(RestartRequestBroadcastReceiver.class.getName())).findFirst().orElse(null);
        assertNotNull(restart);
        // what ran in the dead process is gone with it: the SDK's singletons, its tracker processor and its calls to the app
        for (java.lang.reflect.Field f : List.of(ZalririxSdkFactory.class.getDeclaredField("sdk"), SdkComponentHolder.class.getDeclaredField("component"))) {
            f.setAccessible(true);
            f.set(null, null);
        }
        TrackingServiceController dead = (TrackingServiceController) CheckInTest.field(((ZalririxSdkImpl) old).getZalririxSdkComponent().getTrackerController(), "trackersManager");
        ((TrackerProcessorImpl) dead.getTrackerProcessor()).stopTracking();
        old.journeyTracking().setStateListener(null);
        Tracker before = m.getActiveTracker();

        // the restart receiver rebuilds the SDK from the stored parameters and resumes the stored tracker; the sticky
        // tracking service comes back and finds that SDK (Robolectric delivers no explicit broadcast to a manifest
        // receiver, so the alarm's intent is handed over as the system does)
        new RestartRequestBroadcastReceiver().onReceive(app, restart);
        ZalririxSdk sdk = ZalririxSdk.Companion.getInstance();
        assertTrue(sdk != null && sdk != old);
        TrackingServiceImpl service = Robolectric.buildService(TrackingServiceImpl.class).create().get();
        assertSame(sdk, ZalririxSdk.Companion.getInstance());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackingServiceImpl.class), service.onBind(new Intent()));
        CheckInTest.ride(() -> sdk.journeyTracking().hasActiveTracker(), 30000);
        assertTrue(sdk.journeyTracking().hasActiveTracker());

        // the app starts again and is told of its tracker going on
        m.init(app);
        CheckInTest.ride(() -> m.getActiveTracker() != before, 30000);
        assertEquals(id, m.getActiveTracker().getTrackerId());
        List<BeOutTransition> seen = new CopyOnWriteArrayList<>();
        sdk.beOutService().registerBeOutServiceListener(seen::add);

        // ride to Stadelhofen and stand there: the server sees the traveller out after a minute, the SDK counts down and checks out
        double[] a = {47.3779, 8.5403}, b = {47.3667, 8.5485};
        for (int i = 1; i <= 10; i++) {
            CheckInTest.here = new double[] {a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10};
            CheckInTest.ride(() -> false, 1000);
        }
        for (int i = 1; i <= 300 && m.getClosedTrackerId() == null; i++) {
            CheckInTest.here = new double[] {b[0] + 0.00002 * (i % 3), b[1]};
            CheckInTest.ride(() -> m.getClosedTrackerId() != null, 2000);
        }
        assertEquals(id, m.getClosedTrackerId());
        assertTrue(seen.toString(), seen.get(0) instanceof BeOutTransition.Scheduled && seen.get(seen.size() - 1) instanceof BeOutTransition.Performed);
        String trk = Servers.tracking.state().getAsJsonObject("trackers").getAsJsonObject(id.value()).toString();
        assertTrue(trk, trk.contains("\"checkoutReason\":\"beOut\"") && trk.contains("beOutPerformed") && trk.contains("\"closedAt\"")
            && trk.contains("Zürich Stadelhofen"));
        m.logout();
        SignInTest.idleUntil(() -> !m.isLoggedIn());
        assertTrue(!m.isLoggedIn());
    }
}
