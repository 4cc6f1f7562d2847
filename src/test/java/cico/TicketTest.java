/*
 * Checks what the check-in screen shows for a check-in the server already holds: stop, class,
 * grouped ticket id, code, QR bitmap, start time and category. Each value is compared with the
 * server's track, read back by the id that checkIn returns. A second test shows that the screen,
 * opened without a main traveler, finishes at once and opens the traveler setup instead.
 */
package cico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.SetTravelerActivity;
import mnc.android.zvvticket.util.QuaberenService;
import mnc.android.zvvticket.util.Util;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.Servers;

/** The current check-in's ticket (QR, stop, validity, class) in the check-in screen. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
        Cico.freshProcess();
    }

    @After
    public void freshProcess() throws Exception {
        Cico.freshProcess();
    }

    @Test
    public void showsTheTicketOfTheCheckIn() throws Exception {
        Cico.user();
        // Opening once registers the customer at the server; Cico.customer finds it by phone
        // alias, and checkIn needs its id.
        Cico.open();
        // First class, three minutes ago; the returned id is the track's key in the server's
        // tracks object.
        long track = Servers.quaberen.checkIn(Cico.customer().get("id").getAsString(), 8503000, 1, 3);
        CicoActivity a = Robolectric.buildActivity(CicoActivity.class).setup().get();
        Cico.until(() -> Cico.text(a, R.id.cico_checkedin_info_from).equals("Zürich HB"));
        assertEquals("1. Klasse", Cico.text(a, R.id.cico_checkedin_info_class));
        JsonObject t = Servers.quaberen.state().getAsJsonObject("tracks").getAsJsonObject(String.valueOf(track));
        String id = t.get("ticketId").getAsString();
        // The id shows in groups of 4, 4 and the rest, e.g. "123456789012" as "1234-5678-9012";
        // this needs at least 8 characters.
        assertEquals(id.substring(0, 4) + "-" + id.substring(4, 8) + "-" + id.substring(8), Cico.text(a, R.id.ticketid));
        assertEquals(t.get("fqCode").getAsString(), Cico.text(a, R.id.vertical_fq_code));
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        // The server keeps the check-in time as text; it is parsed and re-formatted with the app's
        // own formatter to match the label.
        Date from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(t.get("checkin").getAsString());
        assertEquals("Reisebeginn: " + Util.createDateFormat("dd.MM.yyyy, HH:mm 'Uhr'").format(from), Cico.text(a, R.id.time_validity));
        assertTrue(Cico.text(a, R.id.cico_klass_and_price_category).startsWith("1. Klasse, Vollpreis"));
        // while checked in, the service that turns reminders into notifications runs
        assertTrue(Util.isQuaberenCheckedIn(a));
        assertTrue(shadowOf(a).getAllStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(QuaberenService.class.getName())));
    }

    @Test
    public void withoutTravelerTheTravelerSetupOpensInstead() throws Exception {
        Util.setMainTraveler(Cico.user(), null);
        // Only create() runs: the screen finishes in onCreate without a traveler, so resuming it
        // is not needed.
        CicoActivity a = Robolectric.buildActivity(CicoActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals(SetTravelerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
