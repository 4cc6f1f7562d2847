package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.next;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.TransactionType;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.ConfigureTicketActivity;
import mnc.android.zvvticket.activity.ConfigureTravelersActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.SelectStopActivity;
import mnc.android.zvvticket.activity.SelectViaActivity;
import mnc.android.zvvticket.activity.SettingsActivityFromPurchase;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.activity.TermsAndConditionsActivity;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.Util.AgeCategory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import start.Servers;
import start.WebPage;

/** A single ticket from the nearest stop, through offer, configure, travellers, terms, payment settings, purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.class)
public class SingleTicketTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** Picks the stop named so in the stop search the shop opened, and hands it back to the shop. */
    static void chooseStop(Activity shop, String name) {
        IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        shadowOf(shop).getNextStartedActivity();
        SelectStopActivity select = Robolectric.buildActivity(SelectStopActivity.class, started.intent).setup().get();
        ((EditText) select.findViewById(R.id.select_stop_search)).setText(name);
        ListView list = select.findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        shadowOf(shop).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The shop, opened from the home screen near Zürich HB, as the location service reports it. */
    static ShopActivity shopAtZurichHB() throws InterruptedException {
        MainActivity main = StartupTest.started(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.3779);
        here.setLongitude(8.5399);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        tap(main, R.id.main_shop);
        ShopActivity shop = next(main, ShopActivity.class);
        waitFor(() -> text(shop, R.id.main_start_location).equals("Zürich HB"));
        return shop;
    }

    /** The payment SDK's page, while it shows. */
    static Dialog page() {
        return ShadowDialog.getShownDialogs().stream()
            .filter(d -> d.isShowing() && d.getClass().getSimpleName().equals("PaymentDialog")).findFirst().orElse(null);
    }

    @Test
    public void buysFromTheNearestStopAndFailsUnpaid() throws Exception {
        ShopActivity shop = shopAtZurichHB();

        // the same stop as destination: the shop says so and loads nothing
        tap(shop, R.id.main_button_destination);
        chooseStop(shop, "Zürich HB");
        Screens.dialog(shop.getString(R.string.identical_start_stop)).dismiss();

        tap(shop, R.id.main_button_destination);
        chooseStop(shop, "Flughafen");
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        SelectViaActivity via = next(shop, SelectViaActivity.class);
        ConfigureTicketActivity configure = next(via, ConfigureTicketActivity.class);
        assertEquals("Zürich HB − Zürich Flughafen", text(configure, R.id.configure_ticket_subtitle));
        assertEquals("110 121, ZVV", text(configure, R.id.configure_ticket_zone_validity_value));
        assertFalse(configure.findViewById(R.id.configure_ticket_buy).isEnabled());

        // the traveller stored before is chosen on the travellers screen
        Util.setMainTraveler(configure, new Traveler("Anna", "Muster", 639871200000L, false, "t1", null, null));
        tap(configure, R.id.configure_ticket_travelers_button);
        IntentForResult started = shadowOf(configure).getNextStartedActivityForResult();
        shadowOf(configure).getNextStartedActivity();
        ConfigureTravelersActivity travelers = Robolectric.buildActivity(ConfigureTravelersActivity.class, started.intent).setup().get();
        tap(travelers, R.id.traveler_element);
        tap(travelers, R.id.configure_travelers_next);
        shadowOf(configure).receiveResult(started.intent, shadowOf(travelers).getResultCode(), shadowOf(travelers).getResultIntent());
        assertEquals("1 Ticket für 6.80 CHF kaufen!", text(configure, R.id.configure_ticket_buy));

        tap(configure, R.id.configure_ticket_buy);
        TermsAndConditionsActivity terms = next(configure, TermsAndConditionsActivity.class);
        assertFalse(terms.findViewById(R.id.accept_terms_next).isEnabled());
        tap(terms, R.id.terms_onoff);
        tap(terms, R.id.accept_terms_next);
        SettingsActivityFromPurchase settings = next(terms, SettingsActivityFromPurchase.class);
        assertFalse(settings.findViewById(R.id.settings_next).isEnabled());

        // registering a card on the payment page: unpaid, the payment service declines, no card, no ticket
        tap(settings, R.id.settings_payment_register);
        waitFor(() -> page() != null);
        WebPage.load(page().getWindow().getDecorView());
        waitFor(() -> dialogText(settings).contains("Unexpectedly no CC alias"));
        assertNull(Util.getPaymentAlias(settings));
        assertFalse(settings.findViewById(R.id.settings_next).isEnabled());

        // a card registered before: the purchase is preordered and goes to the payment, which does
        // not complete (the payment SDK cannot confirm it here); no ticket
        Screens.dialog("Unexpectedly no CC alias").dismiss();
        Util.setPaymentAlias(settings, new PaymentTransaction(TransactionType.VISA, "70119122433810042"));
        SettingsActivityFromPurchase again = Robolectric.buildActivity(SettingsActivityFromPurchase.class, settings.getIntent()).setup().get();
        tap(again, R.id.settings_next);
        waitFor(() -> dialogText(again).contains(again.getString(R.string.nw_error_message)));
        assertEquals(0, Util.getTickets(again).size());
    }

    /** The travellers screen, once destroyed, is freed: its cancel action, which holds it, goes with it. */
    @Test
    public void theTravelersScreenIsFreedWhenDestroyed() throws Exception {
        StartupTest.started(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureTravelersActivity.class)
            .putExtra("mnc.android.zvvticket.selected.travelers", new ArrayList<Traveler>());
        WeakReference<Activity> travelers = new WeakReference<>(
            Robolectric.buildActivity(ConfigureTravelersActivity.class, intent).setup().pause().stop().destroy().get());
        for (int i = 0; i < 20 && travelers.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(travelers.get());
    }

    /** The fare category turns on the birthday itself, also when a leap day lies between (born 1.3.2016, six on 1.3.2022). */
    @Test
    public void aChildTurnsSixOnTheBirthday() {
        long born = Util.dateFromFields(2016, Calendar.MARCH, 1).getTime();
        assertEquals(AgeCategory.NewbornToSix, Util.getTravelerAgeCategory(born, Util.dateFromFields(2022, Calendar.FEBRUARY, 28).getTime()));
        assertEquals(AgeCategory.SixToSixteen, Util.getTravelerAgeCategory(born, Util.dateFromFields(2022, Calendar.MARCH, 1).getTime()));
        // and a child born after a leap day is not six a day early
        assertEquals(AgeCategory.NewbornToSix, Util.getTravelerAgeCategory(Util.dateFromFields(2018, Calendar.MARCH, 1).getTime(),
            Util.dateFromFields(2024, Calendar.FEBRUARY, 29).getTime()));
    }
}
