/*
 * Checks that the profile menu entries open web screens at their expected pages, and that a shop
 * trip between stops no ticket covers ends on the simple message screen. home() builds the main
 * screen and returns it once its start-up sync is over; the other test classes start from it. page
 * reads the last URL a screen's web view loaded. pick clicks one profile menu item and returns the
 * screen that click started.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.next;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.AboutActivity;
import mnc.android.zvvticket.activity.CustomerServiceActivity;
import mnc.android.zvvticket.activity.FrequentQuestionsFaqAllActivity;
import mnc.android.zvvticket.activity.LinesAndZonesActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ProfileActivity;
import mnc.android.zvvticket.activity.SelectStopActivity;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.activity.SimpleMessageActivity;
import mnc.android.zvvticket.activity.TermsAndConditionsAllActivity;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.Servers;

/** The info screens of the profile menu, and the simple message a screen shows for a trip the network sells nothing for. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** The home screen once its start-up sync of settings and data is done. */
    static MainActivity home() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until all three hold: a client data version is stored, no further sync is needed,
        // and the sync thread is gone. The last condition shows the background sync has ended and
        // is not merely queued.
        waitFor(() -> Util.getClientDataVersion(main) != null && !Util.isDataSyncNeeded(main) && MainActivity.Companion.getSyncThread() == null);
        return main;
    }

    private static String page(Activity a) {
        // The shadow web view records the URL last passed to it, and the value is null if nothing
        // was loaded.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static Activity pick(ProfileActivity profile, int item, Class<? extends Activity> type) {
        ListView menu = profile.findViewById(android.R.id.list);
        // The adapter's own item view is passed rather than null, so a click handler that reads
        // the view gets one. Positions 3, 4 and 5 follow the menu's order.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        return next(profile, type);
    }

    @Test
    public void theProfileMenuOpensAboutFaqTermsCustomerServiceAndLinesAndZones() throws Exception {
        MainActivity main = home();
        // The top-left action bar button opens the profile menu.
        tap(main, R.id.fake_actionbar_topleft);
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertEquals("https://smartphone.ticketvendor.example/tickets/linienzonen.html", page(pick(profile, 3, LinesAndZonesActivity.class)));
        assertEquals("https://app.ticketvendor.example/tickets/kundendienst.html", page(pick(profile, 4, CustomerServiceActivity.class)));
        Activity about = pick(profile, 5, AboutActivity.class);
        // The about screen's FAQ and terms buttons each start their own web screen from about.
        tap(about, R.id.faq_first);
        assertEquals("https://www.transit.example/de/service/apps/ticket-app/ticketkauf-faq.mobileapp.html",
            page(next(about, FrequentQuestionsFaqAllActivity.class)));
        tap(about, R.id.tac_first);
        assertEquals("https://www.zvv.ch/zvv/de/service/apps/ticket-app/ticket-app-agb.mobileapp.html",
            page(next(about, TermsAndConditionsAllActivity.class)));
    }

    @Test
    public void aTripWithoutATicketGetsTheSimpleMessage() throws Exception {
        MainActivity main = home();
        tap(main, R.id.main_shop);
        ShopActivity shop = next(main, ShopActivity.class);
        // Thalwil and Winterthur lie in zones no connection joins
        tap(shop, R.id.main_start_location);
        // The stop picker is not run. Its result is fed back as it would return it, with a didok
        // number and a stop name.
        shadowOf(shop).receiveResult(Shown.started(shop, SelectStopActivity.class), Activity.RESULT_OK,
            new Intent().putExtra("didok", 8503202).putExtra("nova_name", "Thalwil"));
        tap(shop, R.id.main_button_destination);
        shadowOf(shop).receiveResult(Shown.started(shop, SelectStopActivity.class), Activity.RESULT_OK,
            new Intent().putExtra("didok", 8506000).putExtra("nova_name", "Winterthur"));
        // With no ticket between the two stops, the shop opens the simple message screen with the
        // no_via_nova text.
        SimpleMessageActivity message = Shown.opened(shop, SimpleMessageActivity.class);
        assertEquals(message.getString(R.string.no_via_nova), text(message, R.id.simple_message_expl));
    }
}
