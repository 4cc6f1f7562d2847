/*
 * Two tests for conditions that block a check-in, run on the Robolectric main looper with
 * CheckInTest's ride and position. The first raises the test server's client versions before
 * sign-in and collects not-ready reasons through a listener. Its finally block restores the
 * versions and removes the listener, so later tests see the usual server. The second installs a
 * package on the shadow package manager and drives the check-in screen's warning dialog to its
 * positive button.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ZalririxActivity;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.ZalririxManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import start.Servers;

/** What stops a check-in: a client version the server no longer supports, a rooted device. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** The server's info read at sign-in calls the client unsupported: tracking stays not ready (EXPIRED_CLIENT) and offers no stop. */
    @Test
    public void unsupportedClientBlocksCheckIn() throws Exception {
        start.Device.ready();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ZalririxManager m = ZalririxManager.INSTANCE;
        List<Object> notReady = new CopyOnWriteArrayList<>();
        m.setExternalListener(CheckInTest.notReadyInto(notReady));
        // Both versions are raised to 99.0.0 before sign-in, because the server's info is read at
        // sign-in; finally puts back 5.0.0 and 6.0.0.
        Servers.tracking.setClientVersions("99.0.0", "99.0.0");
        try {
            SignInTest.login(act, "+41795550141");
            CheckInTest.here = new double[] {47.3779, 8.5403};
            // The listener may report several sets; the wait ends on the first set that contains
            // EXPIRED_CLIENT, whatever else it holds.
            CheckInTest.ride(() -> notReady.stream().anyMatch(r -> ((EnumSet<?>) r).contains(JourneyTracking.NotReadyReason.EXPIRED_CLIENT)), 30000);
            assertTrue(notReady.toString(), notReady.stream().anyMatch(r -> ((EnumSet<?>) r).contains(JourneyTracking.NotReadyReason.EXPIRED_CLIENT)));
            // A 5 s wait for a station list that must not come: nearby stations stay null while
            // the client is expired.
            CheckInTest.ride(() -> m.getNearbyStations() != null, 5000);
            assertNull(m.getNearbyStations());
        } finally {
            Servers.tracking.setClientVersions("5.0.0", "6.0.0");
            m.setExternalListener(null);
        }
        m.logout();
        SignInTest.idleUntil(() -> !m.isLoggedIn());
        assertTrue(!m.isLoggedIn());
    }

    /** A root management app on the device: the check-in screen warns and its Ok leads back to the main screen. */
    @Test
    public void rootedDeviceWarns() throws Exception {
        // With the choreographer paused, frame callbacks run only when the looper is idled, as
        // ride does.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Util.setMainTraveler(main, new Traveler("Beat", "Beispiel", 318211200000L, false, "t1", null, null));
        // Installs a package named eu.chainfire.supersu, with an ApplicationInfo carrying the same
        // name, for the check-in screen to detect as a root management app.
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        su.applicationInfo = new ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        shadowOf(main.getPackageManager()).installPackage(su);
        ZalririxActivity z = Robolectric.buildActivity(ZalririxActivity.class).setup().get();
        String warning = z.getString(R.string.cico_root_no);
        CheckInTest.here = new double[] {47.3779, 8.5403};
        // The dialog's message sits in its own view, so text() walks that view tree to find the
        // warning.
        CheckInTest.ride(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> SignInTest.text(shadowOf((AlertDialog) d).getView()).contains(warning)), 20000);
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> SignInTest.text(shadowOf((AlertDialog) x).getView()).contains(warning)).findFirst().get();
        // Pops every activity start recorded so far, so the start read afterwards is the one the
        // Ok button causes.
        while (shadowOf(z).getNextStartedActivity() != null) { }
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effect may be posted to the looper, so ride idles until a new start is
        // recorded.
        CheckInTest.ride(() -> shadowOf(z).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
    }
}
