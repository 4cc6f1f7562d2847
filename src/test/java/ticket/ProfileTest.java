/*
 * Exercises sign-in through the app's own identity provider from the profile screen, and the
 * traveller list reached from the same profile menu. browse stands in for the browser step: it
 * starts the authorisation activity, has the sign-in server answer the page it opens, and hands
 * the redirect and result back to the calling screen. The sign-in test first declines, with the
 * server's login user cleared, then signs in, checks the profile text, and refreshes an expired
 * token. The traveller test adds a traveller with the default birthdate and no half fare.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import ch.sbb.swisspass.TokenResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.ConfigureTravelersActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ProfileActivity;
import mnc.android.zvvticket.activity.ProfileLoginActivity;
import mnc.android.zvvticket.activity.SetTravelerActivity;
import mnc.android.zvvticket.util.SwisspassAuth;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import start.Browser;
import start.Servers;

/** Signing in with the app's own identity provider from the profile, which then shows the personal data. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    @Before
    public void browser() {
        // Installed again before each test.
        Browser.install();
    }

    /** The browser: the sign-in page the app opens is answered by the identity provider, its redirect handed back to the app. */
    static void browse(Activity from) throws InterruptedException {
        // The app starts the authorisation management activity, which then starts the browser on
        // the sign-in page's URL. That URL is the data of its next started activity.
        Intent authorize = Shown.started(from, AuthorizationManagementActivity.class);
        ActivityController<AuthorizationManagementActivity> tab = Robolectric.buildActivity(AuthorizationManagementActivity.class, authorize).setup();
        String page = shadowOf(tab.get()).getNextStartedActivity().getDataString();
        // Pausing, delivering the redirect from the sign-in server as a new intent, and resuming
        // reproduces the return from the browser. The activity's result is then passed back to
        // from.
        tab.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(from, Uri.parse(Servers.signIn.authorize(page)))).resume();
        shadowOf(from).receiveResult(authorize, shadowOf(tab.get()).getResultCode(), shadowOf(tab.get()).getResultIntent());
    }

    @Test
    public void signsInWithTheOwnIdentityProviderAndShowsThePersonalDataButNotWhenDeclined() throws Exception {
        MainActivity main = InfoScreensTest.home();
        tap(main, R.id.fake_actionbar_topleft);
        // Kept as a controller so the profile can be paused and resumed later to refresh its text.
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, Shown.started(main, ProfileActivity.class)).setup();
        tap(profile.get(), R.id.profile_login);
        ProfileLoginActivity login = Shown.opened(profile.get(), ProfileLoginActivity.class);

        // the user declines at the sign-in page
        String user = Servers.signIn.loginUser;
        // With no login user, the sign-in server declines. The finally block restores it, so the
        // second attempt below signs in.
        Servers.signIn.loginUser = null;
        try {
            tap(login, R.id.profile_login_with_zvv);
            browse(login);
        } finally {
            Servers.signIn.loginUser = user;
        }
        waitFor(() -> dialogText(null).contains("Authorisation fehlgeschlagen"));
        Shown.tap("Ok");
        // A declined sign-in leaves neither the identity provider flag nor a customer stored.
        assertTrue(!Util.isUsingZvvIdp(login) && Util.getNovaCustomer(login) == null);

        tap(login, R.id.profile_login_with_zvv);
        browse(login);
        // The login screen finishes once sign-in has succeeded.
        waitFor(login::isFinishing);
        assertTrue(Util.isUsingZvvIdp(login));
        assertEquals("TK-1001", Util.getNovaCustomer(login).getTechnicalId());
        // Pausing and resuming makes the profile reread the stored customer for its top text.
        profile.pause().resume();
        assertEquals("Anna Muster\n12.04.1990\nS12345678", text(profile.get(), R.id.profile_top_text));

        // once the access token has expired, SwissPass Mobile's token request refreshes it (the
        // client authenticated) and the new token is kept
        JsonObject state = JsonParser.parseString(Util.getTransitIdpAuthState(login)).getAsJsonObject();
        // An expires_at of 0 marks the stored access token as expired.
        state.getAsJsonObject("mLastTokenResponse").addProperty("expires_at", 0);
        Util.setTransitIdpAuthState(login, state.toString());
        TokenResponse[] answer = new TokenResponse[1];
        // No dialog is passed. The callback stores the response in the array so the wait below can
        // see it.
        new SwisspassAuth.SwisspassTokenClient(login, (AlertDialog) null).requestToken(false, response -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        // Code 0 is the success answer. The stored state no longer needing a refresh shows the new
        // token was saved.
        assertEquals(0, answer[0].getCode());
        assertFalse(AuthState.jsonDeserialize(Util.getTransitIdpAuthState(login)).getNeedsTokenRefresh());
    }

    /** Profile → Travellers edits the stored travellers (no travel time): one added without half fare is listed so. */
    @Test
    public void theTravellersListTakesATravellerWithoutHalfFare() throws Exception {
        MainActivity main = InfoScreensTest.home();
        // The main traveller has half fare. The one added below does not, so the description shows
        // which is which.
        Util.setMainTraveler(main, new Traveler("Anna", "Muster", 639871200000L, true, "t1", null, null));
        tap(main, R.id.fake_actionbar_topleft);
        ProfileActivity profile = Shown.opened(main, ProfileActivity.class);
        ((ListView) profile.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        ActivityController<ConfigureTravelersActivity> travelers = Robolectric.buildActivity(ConfigureTravelersActivity.class,
                Shown.started(profile, ConfigureTravelersActivity.class)).setup();

        tap(travelers.get(), R.id.configure_travelers_supplementary_new);
        // The next activity started for a result carries the intent the set-traveller screen is
        // built from.
        IntentForResult add = shadowOf(travelers.get()).getNextStartedActivityForResult();
        SetTravelerActivity set = Robolectric.buildActivity(SetTravelerActivity.class, add.intent).setup().get();
        ((EditText) set.findViewById(R.id.set_traveler_edit_firstname)).setText("Ben");
        ((EditText) set.findViewById(R.id.set_traveler_edit_lastname)).setText("Muster");
        tap(set, R.id.set_traveler_birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the picker's default date. Idling the main looper runs the
        // date callback before next is tapped.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(set, R.id.set_traveler_next);
        // The result is handed back by hand, and pause and resume reloads the list with the new
        // traveller.
        shadowOf(travelers.get()).receiveResult(add.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        travelers.pause().resume();

        ViewGroup added = travelers.get().findViewById(R.id.configure_travelers_supplementary_travelers);
        assertEquals("Ben Muster", ((TextView) added.getChildAt(0).findViewById(R.id.traveler_element_title)).getText().toString());
        // The half fare setting was never touched, so the description reads no half-fare
        // travelcard after the default date.
        assertEquals("01.01.1980, No half-fare travelcard", ((TextView) added.getChildAt(0).findViewById(R.id.traveler_element_description)).getText().toString());
    }
}
