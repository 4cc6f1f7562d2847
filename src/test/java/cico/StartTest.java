/*
 * Checks how the check-in screen starts the SDK against the test servers. With a full sign-up,
 * opening the screen registers the customer's profile at the server and loads the stops that the
 * position is then matched against. Without a payment alias, the start ends with a toast and an
 * error dialog, and no master data is loaded. Statics are reset around every test by
 * Cico.freshProcess.
 */
package cico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.gson.JsonObject;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.CicoActivity;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Util;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import start.Servers;

/** The check-in screen starts the SDK: version check, registration, stops into the Station table. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void registersTheUserAndLoadsTheStops() throws Exception {
        Cico.user();
        // open returns once master data is loaded and no progress dialog shows, or as soon as any
        // dialog message appears.
        Activity a = Cico.open().get();
        assertTrue(QuaberenSdkFacade.isMasterDataLoaded());
        JsonObject profile = Cico.customer().getAsJsonObject("profile");
        assertEquals("Anna", profile.get("forename").getAsString());
        assertEquals("70001234", profile.get("alias").getAsString());
        // Comes from the card type "VISA" that signUp stored, sent in lower case.
        assertEquals("visa", profile.get("paymentMethod").getAsString());
        assertTrue(Util.isCustomerRegistered(a));
        // the nearest stops come from the downloaded stops, by the device's position
        Cico.locate(47.3669, 8.5485, false);
        Cico.until(() -> Cico.text(a, R.id.cico_location).startsWith("Zürich Stadelhofen"));
    }

    @Test
    public void withoutCardTheStartStopsWithItsError() throws Exception {
        // user() returns the signed-up context, so the alias is cleared before the screen opens
        // and open() returns on the error dialog.
        Util.setPaymentAlias(Cico.user(), null);
        CicoActivity a = Cico.open().get();
        assertEquals("Register your payment details in 'Einstellungen'", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.quaberen_msg_e1337), Cico.message());
        assertFalse(QuaberenSdkFacade.isMasterDataLoaded());
    }
}
