/*
 * Robolectric tests that check in at the station numbered 8503000, check out near Zürich
 * Stadelhofen and then follow the app's own navigation. They check the check-in screen's summary,
 * the all-trips list built from the intent its button starts, and the ticket list built from the
 * intent a day's tickets button starts. Servers start once for the class, and Cico.freshProcess
 * runs before the first test and after each one, so each test starts from that state and not from
 * what the other test left.
 */
package cico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.activity.CicoAllTravelsActivity;
import mnc.android.zvvticket.activity.CicoShowTicketsActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.Servers;

/** The day's travel summary after a check-out, all travel days and a day's tickets. */
@RunWith(RobolectricTestRunner.class)
public class TravelDaysTest {
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
        Cico.freshProcess();
    }

    @After
    public void freshProcess() throws Exception {
        Cico.freshProcess();
    }

    /** The user taps "all trips" and gets the screen it opens. */
    private static ListActivity allTrips(Activity a) throws Exception {
        a.findViewById(R.id.cico_travel_infos_show_all).performClick();
        // Robolectric only records a started activity, so the test waits for one to be recorded
        // with peek, which leaves it in place, then takes it with get and builds the screen
        // itself.
        Cico.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The class name is checked before building, so a wrong target fails here rather than with
        // a cast error later.
        assertEquals(CicoAllTravelsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CicoAllTravelsActivity.class, next).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDayItsJourneyAndTickets() throws Exception {
        CicoActivity a = Cico.checkedIn(8503000, 10).get();
        Cico.locate(47.3669, 8.5485, false);
        // Waits until the location label names Stadelhofen, so the slide that follows ends the
        // trip there and not at the check-in station.
        Cico.until(() -> Cico.text(a, R.id.cico_location).startsWith("Zürich Stadelhofen, "));
        Cico.slide(a);
        // The summary's texts are read only once the latest-travel block is visible.
        Cico.until(() -> a.findViewById(R.id.cico_travel_infos_latest_travel).getVisibility() == View.VISIBLE);
        assertEquals("Zürich HB", Cico.text(a, R.id.cico_travel_infos_latest_travel_start_stop_name));
        assertEquals("Zürich Stadelhofen", Cico.text(a, R.id.cico_travel_infos_latest_travel_end_stop_name));
        assertEquals("4.60 CHF", Cico.text(a, R.id.cico_travel_infos_best_price));
        assertEquals("Einzelbillett 1 Zonen, 2. Klasse", Cico.text(a, R.id.cico_travel_infos_ticket_infos_title));

        ListActivity all = allTrips(a);
        // The empty-list view is hidden because the list holds the day of this trip.
        assertEquals(View.GONE, all.findViewById(R.id.cico_all_travels_empty).getVisibility());
        // Row 0 is built straight from the adapter with no recycled view, because the list is
        // never laid out.
        View day = all.getListAdapter().getView(0, null, all.getListView());
        assertEquals("Heute", text(day, R.id.travel_day_element_day));
        assertEquals("Provisorisch", text(day, R.id.travel_day_element_state));
        // Each trip of a day is a child of the day row's trips container, and this test's single
        // trip is the first child.
        View trip = ((ViewGroup) day.findViewById(R.id.travel_day_element_trips_container)).getChildAt(0);
        assertEquals("Zürich HB", text(trip, R.id.travel_element_station_top));
        assertEquals("Zürich Stadelhofen", text(trip, R.id.travel_element_station_bottom));
        day.findViewById(R.id.travel_day_element_tickets).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        // The ticket list is built from the intent that the tickets button recorded on the
        // all-trips screen, in the same way as in allTrips.
        ListActivity tickets = Robolectric.buildActivity(CicoShowTicketsActivity.class, next).setup().get();
        View ticket = tickets.getListAdapter().getView(0, null, tickets.getListView());
        assertEquals("Einzelbillett 1 Zonen", text(ticket, R.id.cico_tickets_ticket_element_description1));
        assertEquals("Vollpreis, 2. Klasse", text(ticket, R.id.cico_tickets_ticket_element_description_beside_price));
        assertEquals("4.60 CHF", text(ticket, R.id.cico_tickets_ticket_element_price));
    }

    @Test
    public void withoutTripsTheListSaysSo() throws Exception {
        Cico.user();
        ListActivity all = allTrips(Cico.open().get());
        assertEquals(0, all.getListAdapter().getCount());
        // With zero rows, the empty view is shown and carries its message.
        assertEquals("No trips yet.", Cico.text(all, R.id.cico_all_travels_empty));
        assertEquals(View.VISIBLE, all.findViewById(R.id.cico_all_travels_empty).getVisibility());
    }
}
