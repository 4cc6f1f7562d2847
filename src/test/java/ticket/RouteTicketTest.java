/*
 * Drives the route-ticket screens under Robolectric against the servers that `Servers.start` runs.
 * The first test starts from the shop placed at Zürich HB and picks Bern as the destination. It
 * then picks an outward and a return day in the date pickers and follows the via screen to the
 * configure screen and the terms. The second test opens the date screen from a view intent: an
 * unknown stop code ends in a toast, and a known one fills the from, to and valid-from fields. The
 * `Screens` helpers tap enabled views, idle the main looper and take started intents from the
 * shared queue in order.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.next;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.ChooseDvTravelDatesEtcActivity;
import mnc.android.zvvticket.activity.ConfigureDvTicketActivity;
import mnc.android.zvvticket.activity.LinkingActivity;
import mnc.android.zvvticket.activity.SelectViaActivity;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.activity.TermsAndConditionsActivity;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.Servers;

/** A NOVA route ticket (a destination outside the network) through dates and via, and from a link. */
@RunWith(RobolectricTestRunner.class)
public class RouteTicketTest {
    /**
     * The pattern the date fields show, so assertions compare strings; a day written as 2025-03-07
     * is expected as 07.03.2025.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * Runs once, before the first test of the class, so both tests run with the servers up.
     */
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** Picks the day in the date picker the tap opened. */
    static void pick(ChooseDvTravelDatesEtcActivity choose, int id, LocalDate day) {
        // The tap must open a `DatePickerDialog`; the cast on the newest dialog fails otherwise.
        tap(choose, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months count from 0 but `LocalDate` months from 1, so March (3) is passed
        // as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click only queues the date listener on the main looper; idling runs it
        // before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DAY.format(day), text(choose, id));
    }

    @Test
    public void routeTicketThroughDatesAndVia() throws Exception {
        ShopActivity shop = SingleTicketTest.shopAtZurichHB();
        // A stored main traveller is what the date screen counts as "1 Person".
        Util.setMainTraveler(shop, new Traveler("Anna", "Muster", 639871200000L, false, "t1", null, null));
        tap(shop, R.id.main_button_destination);
        // `chooseStop` finishes the stop search and returns its result to the shop, which then
        // starts the date screen.
        SingleTicketTest.chooseStop(shop, "Bern");
        ChooseDvTravelDatesEtcActivity choose = next(shop, ChooseDvTravelDatesEtcActivity.class);
        assertEquals("Bern", text(choose, R.id.choose_nova_travel_dates_etc_to));
        assertEquals("1 Person", text(choose, R.id.choose_nova_travel_dates_etc_travelers_info));

        // Seven days ahead in the Zurich zone, the same zone in which the picker's minimum is read
        // back, so both sides name the same calendar day.
        LocalDate out = LocalDate.now(ZoneId.of("Europe/Zurich")).plusDays(7);
        pick(choose, R.id.choose_nova_travel_dates_etc_valid_from, out);
        // `tap` asserts the view is enabled, so the return field below must become enabled after
        // this toggle.
        tap(choose, R.id.choose_nova_travel_dates_etc_return);
        // the return picker offers no day before the outward one
        tap(choose, R.id.choose_nova_travel_dates_etc_return_from);
        // The minimum is in epoch milliseconds and is turned into a Zurich calendar day for the
        // comparison.
        long earliest = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        assertEquals(out, Instant.ofEpochMilli(earliest).atZone(ZoneId.of("Europe/Zurich")).toLocalDate());
        // Dismissed without a choice, so the dialog `pick` reads is the one its own tap opens.
        ShadowDialog.getLatestDialog().dismiss();
        pick(choose, R.id.choose_nova_travel_dates_etc_return_from, out.plusDays(2));
        tap(choose, R.id.choose_nova_travel_dates_etc_next);
        // The next screen starts off the main thread, so this polls with real time and looper time
        // until an intent is queued.
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);

        // one way to go (the route's only via): the via screen goes on to the ticket by itself
        SelectViaActivity via = next(choose, SelectViaActivity.class);
        // The via screen starts the configure screen without a tap, and `next` fails if it does
        // not.
        ConfigureDvTicketActivity configure = next(via, ConfigureDvTicketActivity.class);
        assertEquals("Zürich HB - Bern", text(configure, R.id.configure_nova_ticket_subtitle));
        assertEquals(DAY.format(out), text(configure, R.id.configure_nova_ticket_valid_from_value));
        assertEquals(DAY.format(out.plusDays(2)), text(configure, R.id.configure_nova_ticket_valid_until_value));
        // The price comes from the servers' offer for this route and the two days.
        assertEquals("1 Ticket für 67.40 CHF kaufen!", text(configure, R.id.configure_nova_ticket_buy));
        tap(configure, R.id.configure_nova_ticket_buy);
        next(configure, TermsAndConditionsActivity.class);
    }

    @Test
    public void aLinkOpensTheRouteButNotForAnUnknownStop() throws Exception {
        // `started` waits until the sync ends, so the stop database knows the codes in the link.
        StartupTest.started(null);
        LocalDate day = LocalDate.now(ZoneId.of("Europe/Zurich")).plusDays(1);
        // The link ends with an empty `fromcode`, which each case completes; the day appends in
        // ISO form such as 2025-03-07.
        String link = "transitticket://link?traveldate=" + day + "&traveltime=08:30&tocode=8507000&fromcode=";

        LinkingActivity unknown = Robolectric.buildActivity(LinkingActivity.class, view(link + "1234")).setup().get();
        // The toast names the unknown code and the destination code, and no screen follows.
        assertEquals("unknown didok 1234 or 8507000", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());

        LinkingActivity linking = Robolectric.buildActivity(LinkingActivity.class, view(link + "8503000")).setup().get();
        ChooseDvTravelDatesEtcActivity choose = next(linking, ChooseDvTravelDatesEtcActivity.class);
        assertEquals("Zürich HB", text(choose, R.id.choose_nova_travel_dates_etc_from));
        assertEquals("Bern", text(choose, R.id.choose_nova_travel_dates_etc_to));
        // The link's travel day becomes the valid-from day.
        assertEquals(DAY.format(day), text(choose, R.id.choose_nova_travel_dates_etc_valid_from));
    }

    /**
     * A view intent whose data is the link, as a tapped link reaches `LinkingActivity`.
     */
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
