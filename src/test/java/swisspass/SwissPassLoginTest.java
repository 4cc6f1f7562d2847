package swisspass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static swisspass.SignIn.waitUntil;

import android.app.Application;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ProfileLoginActivity;
import mnc.android.zvvticket.util.Util;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import start.Servers;

/** The SwissPass login from the profile, its user info and the link of the customer's abos. */
@RunWith(RobolectricTestRunner.class)
public class SwissPassLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    @After
    public void seededUser() {
        Servers.signIn.loginUser = "S12345678";
    }

    /** Signs in at the SwissPass login page as the user; the profile's login screen waits for the outcome. */
    private ProfileLoginActivity login(String user) {
        Servers.signIn.loginUser = user;
        Robolectric.buildActivity(MainActivity.class).setup();
        ProfileLoginActivity screen = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
        screen.findViewById(R.id.profile_login_with_swisspass).performClick();
        SignIn.browse();
        return screen;
    }

    @Test
    public void loginLinksTheCustomerOfTheUserInfo() {
        ProfileLoginActivity screen = login("S87654321");
        waitUntil(screen::isFinishing);
        assertEquals("S87654321", Util.getSwisspassCustomerNumber(app));
        assertEquals("8400", Util.getSwisspassPostcode(app));
        assertEquals("TK-1002", Util.getNovaCustomer(app).getTechnicalId());
        assertTrue(Util.isUsingSbbIdp(app));
        assertEquals("beat.beispiel@example.org", Util.getEmailForBillPayment(app));
    }

    /** The user declines at the login page: code 20002 closes the progress dialog and shows nothing. */
    @Test
    public void declinedLoginLinksNothing() {
        ProfileLoginActivity screen = login(null);
        waitUntil(() -> !screen.dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertNull(Util.getSwisspassCustomerNumber(app));
        assertFalse(Util.isUsingSbbIdp(app));
    }
}
