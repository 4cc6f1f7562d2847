/*
 * Drives check-out on the check-in screen under Robolectric against the test servers started once
 * per class. Each test signs up a new user, has the server record a check-in, and opens the screen
 * on that ticket through Cico.checkedIn. It then feeds simulated GPS fixes, drags the slider and
 * waits with Cico.until for the dialog text. Finally it reads this customer's last track at the
 * server to see where the trip ended. Cico.freshProcess runs before the first test and after each
 * one, so the SDK's and the screen's static state never carries from one test into the next.
 */
package cico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.google.gson.JsonObject;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.SelectCheckinStopActivity;
import mnc.android.zvvticket.util.Util;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import start.Servers;

/** Check-out by position and by a chosen stop, with the server's message; a mock location is refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Runs once for the class; the reset here also clears statics that an earlier test class in
     * the same JVM may have left behind.
     */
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
     * Scans the server's tracks for this test's customer; reduce((a, b) -> b) keeps the last match
     * in iteration order, and get() throws NoSuchElementException when the customer has no track.
     */
    private static JsonObject track() {
        return Servers.quaberen.state().getAsJsonObject("tracks").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
            .filter(t -> t.get("customerId").getAsString().equals(Cico.customer().get("id").getAsString())).reduce((a, b) -> b).get();
    }

    @Test
    public void checksOutAtTheNearestStop() throws Exception {
        CicoActivity a = Cico.checkedIn(8503000).get();
        // A real (non-mock) fix; the location label is the stop name followed by ", " and a
        // distance, so only its start is compared.
        Cico.locate(47.3669, 8.5485, false);
        Cico.until(() -> Cico.text(a, R.id.cico_location).startsWith("Zürich Stadelhofen, "));
        // The slider is at its start while checked in, so slide drags it to the container's far
        // end.
        Cico.slide(a);
        Cico.until(() -> Cico.message() != null);
        assertEquals("Check-out erfolgreich!\nDie Reiseerfassung wurde beendet. Ihr Fahrtprotokoll wird nun angezeigt.", Cico.message());
        assertEquals(8503003, track().get("endDidok").getAsInt());
        // With a stop resolved from the position this is 0; the chosen-stop test below expects 1.
        assertEquals(0, track().get("endChange").getAsInt());
        assertEquals("Check-in-Ticket", Cico.text(a, R.id.cico_title));
        assertFalse(Util.isQuaberenCheckedIn(a));
    }

    @Test
    public void aChosenStopGoesWithTheServersMessage() throws Exception {
        CicoActivity a = Cico.checkedIn(8587349).get();
        Cico.locate(47.3782, 8.5402, false);
        Cico.until(() -> Cico.text(a, R.id.cico_location).startsWith("Zürich HB, "));
        // Robolectric only records the picker's start, so the test builds
        // SelectCheckinStopActivity from that intent, clicks a row and hands its result intent
        // back with receiveResult.
        a.findViewById(R.id.cico_start_location_container).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<SelectCheckinStopActivity> s = Robolectric.buildActivity(SelectCheckinStopActivity.class, pick).setup();
        ListView list = s.get().getListView();
        // Position 1 is the list's second row; a null view is enough for the click listener here.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s.get()).getResultIntent());
        // Drops the distance suffix, e.g. "Zürich, Bahnhofquai/HB, 120m" becomes "Zürich,
        // Bahnhofquai/HB".
        assertEquals("Zürich, Bahnhofquai/HB", Cico.text(a, R.id.cico_location).replaceAll(", \\d+m$", ""));
        Cico.slide(a);
        // the server's answer: the trip ended where it began
        Cico.until(() -> Cico.message() != null);
        assertEquals(a.getString(R.string.quaberen_msg_m508), Cico.message());
        assertEquals(8587349, track().get("endDidok").getAsInt());
        assertEquals(1, track().get("endChange").getAsInt());
    }

    @Test
    public void aMockLocationIsRefusedWithTheOverlay() throws Exception {
        CicoActivity a = Cico.checkedIn(8503000).get();
        // sliding before any position is known: the slider goes back
        Cico.slide(a);
        assertEquals(a.getString(R.string.cico_no_location), Cico.message());
        // the GPS goes on reporting the mocked position until the screen refuses it
        Cico.until(() -> {
            boolean shown = a.findViewById(R.id.blocking_centered_overlay) != null;
            if (!shown) Cico.locate(47.3782, 8.5402, true);
            return shown;
        });
        assertEquals(a.getString(R.string.cico_error_mock), Cico.text(a, R.id.overlay_location_unavailable_message));
        assertEquals(View.GONE, a.findViewById(R.id.overlay_location_unavailable_settings).getVisibility());
        // The track still exists but has no endDidok: the refused check-out left nothing at the
        // server.
        assertNotNull(track());
        assertFalse(track().has("endDidok"));
    }
}
