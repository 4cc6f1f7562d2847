/*
 * Robolectric tests that link a SwissPass by customer number and postcode through the link screen,
 * with the servers started once for the class. The helper sets up the main screen, then the link
 * screen, fills both fields and clicks the link button. One test waits for the screen to finish
 * and checks what the app stored; the other waits for the search's answer and checks that nothing
 * was stored.
 */
package swisspass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static swisspass.SignIn.waitUntil;

import android.app.Application;
import android.app.ProgressDialog;
import android.widget.EditText;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.LinkSwisspassActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import start.Servers;

/** A SwissPass linked by its customer number and postcode, looked up at the ticket backend. */
@RunWith(RobolectricTestRunner.class)
public class LinkSwisspassTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        // Started before any test, since each link click talks to them.
        Servers.start();
    }

    /** The number's digits typed (the screen adds the dashes) and the postcode, then the link button. */
    private LinkSwisspassActivity link(String digits, String postcode) {
        Robolectric.buildActivity(MainActivity.class).setup();
        LinkSwisspassActivity screen = Robolectric.buildActivity(LinkSwisspassActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.link_swisspass_edit_id)).setText(digits);
        ((EditText) screen.findViewById(R.id.link_swisspass_edit_postcode)).setText(postcode);
        // Fails here at once if the typed values did not enable the button.
        assertTrue(screen.findViewById(R.id.link_swisspass).isEnabled());
        screen.findViewById(R.id.link_swisspass).performClick();
        return screen;
    }

    @Test
    public void linksTheCustomerOfNumberAndPostcode() {
        // waitUntil polls the screen's finishing while running the main looper, for at most 10 s.
        waitUntil(link("1234567803", "8002")::isFinishing);
        // The screen inserts dashes after every three digits: 1234567803 is stored as
        // 123-456-780-3.
        assertEquals("123-456-780-3", Util.getSwisspassCustomerNumber(app));
        assertEquals("8002", Util.getSwisspassPostcode(app));
        assertEquals("TK-1003", Util.getNovaCustomer(app).getTechnicalId());
    }

    /** An unknown number: the search's "customernotfound" is shown, the screen stays, nothing is linked. */
    @Test
    public void unknownNumberIsRefused() {
        LinkSwisspassActivity screen = link("9876543210", "8002");
        // The search has answered once the latest dialog is no longer the progress dialog.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.searchcustomer_notfound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
        // A refused number leaves the stored customer number unset.
        assertNull(Util.getSwisspassCustomerNumber(app));
    }
}
