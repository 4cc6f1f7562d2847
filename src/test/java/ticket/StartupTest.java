/*
 * Checks the start screen against the test servers: after the first sync, both databases hold
 * products, stop names, short-distance targets and connections. The start screen's three tiles
 * each open their screen. A raised minimum version on the server brings up the upgrade dialog,
 * which leads to the store page. A push message id in the start intent shows that message's text,
 * and an unknown id shows nothing. `started`, used by the other ticket tests too, builds the start
 * screen and waits until its sync is done.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.tap;
import static ticket.Screens.waitFor;

import android.content.Intent;
import android.os.Looper;
import java.util.List;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.MulticardsActivity;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.activity.TicketsActivity;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.util.ProductDatabaseHelper;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.Servers;

/** The start syncs settings and static data, shows the tiles, asks for an upgrade, shows a push message. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Runs once, before the first test of the class.
     */
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /**
     * A null intent starts the screen as a launch would; the screen is ready for the next screens
     * once the time shift is known, no data sync is pending and the sync thread is gone (20 s at
     * most).
     */
    static MainActivity started(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> Util.getTimeShift() != null && !Util.isDataSyncNeeded(main) && MainActivity.Companion.getSyncThread() == null);
        return main;
    }

    @Test
    public void syncsBothDatabasesAndOpensTheTiles() throws Exception {
        MainActivity main = started(null);
        List<Product> oneZone = ProductDatabaseHelper.queryProducts(490, Product.ProductType.regular_ticket.toString(), 1);
        // Eight products is what the test server's data gives for this query.
        assertEquals(8, oneZone.size());
        assertEquals("Zürich HB", StopDatabaseHelper.getStopName(main, 8503000));
        assertEquals("Bern", StopDatabaseHelper.getNovaStopName(main, 8507000));
        // Only one short-distance target is expected from Zürich HB.
        assertEquals(List.of(8503020), StopDatabaseHelper.getKurzstreckeTargets(main, 8503000));
        assertEquals(2, StopDatabaseHelper.getConnections(main, 8503000, 8506000).size());

        tap(main, R.id.main_shop);
        // `getNextStartedActivity` removes the intent it returns, so each assertion sees the
        // screen its own tap started.
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.main_tickets);
        assertEquals(TicketsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.main_multi);
        assertEquals(MulticardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHigherMinimumVersionAsksForTheUpgrade() throws Exception {
        // The server's minimum version goes up for this test only; `finally` restores it, because
        // the servers stay up for the later tests.
        Servers.ticket.set("minVersion", "130202");
        try {
            // Built without `started`, because the upgrade dialog shows instead of a finished
            // start.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String upgrade = main.getString(R.string.need_upgrade);
            waitFor(() -> dialogText(main).contains(upgrade));
            // `button1` is the dialog's positive button.
            Screens.dialog(upgrade).findViewById(android.R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
            // Accepting finishes the start screen and opens the store page for this package.
            assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            Servers.ticket.set("minVersion", "130201");
        }
    }

    @Test
    public void showsThePushMessageTextButNothingForAnUnknownOne() throws Exception {
        // An id the server does not know, sent first, so its request goes before the known one's.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pushMessageUid", "999");
        MainActivity first = started(unknown);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pushMessageUid", "1");
        MainActivity main = started(push);
        waitFor(() -> dialogText(main).contains("Willkommen! Ab sofort gibt es die Multikarte auch als Tageskarte."));
        // the unknown message's request went first: its wait is over and it showed nothing
        assertFalse(dialogText(first).contains(first.getString(R.string.please_wait)));
        // The first screen shows no dialog text at all.
        assertEquals("", dialogText(first));
    }
}
