package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.ZalririxManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import start.Servers;

/** Sign-in by token exchange with the ticket backend's id token; without a phone token it is refused and reported. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String post(String url, String form) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The phone number token the app keeps after the user validated the number (as the settings screen does). */
    static String phoneToken(String number) throws Exception {
        String phone = URLEncoder.encode(number, "UTF-8");
        post(Servers.ticket.baseUrl() + "/customer/setphonenumber", "phone_number=" + phone);
        String r = post(Servers.ticket.baseUrl() + "/customer/validatephonenumber", "phone_number=" + phone + "&otp=" + Servers.ticket.phoneCode(number));
        Matcher m = Pattern.compile("<phoneNumberToken>([^<]+)<").matcher(r);
        assertTrue(r, m.find());
        return m.group(1);
    }

    /** The texts shown in a view tree (the app's dialogs carry their message in their own view). */
    static String text(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Onboarding as the settings leave it (traveller, payment alias, validated phone), then the sign-in. */
    static void login(Activity act, String phone) throws Exception {
        Util.setMainTraveler(act, new mnc.android.zvvticket.util.Traveler("Beat", "Beispiel", 318211200000L, false, "t1", null, null));
        Util.setPaymentAlias(act, ch.datatrans.payment.PaymentTransaction.fromJson("{\"type\":\"VISA\",\"alias\":\"70001234\",\"expiryYear\":2030,\"expiryMonth\":12}"));
        Util.setPhoneNumberToken(act, phoneToken(phone));
        AtomicBoolean done = new AtomicBoolean();
        ZalririxManager.INSTANCE.startLogin(act, () -> done.set(true));
        idleUntil(done::get);
        assertTrue(done.get());
    }

    /** Jobs 5 and 8: all travels page by page; a revoked token (401) drops the session and the list reports it. */
    @Test
    public void travelsAndRevokedToken() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        login(act, "+41795550114");
        java.util.concurrent.atomic.AtomicReference<Object> page = new java.util.concurrent.atomic.AtomicReference<>();
        ZalririxManager.INSTANCE.fetchTransactions(act, null, com.zalririx.sdk.api.domains.Page.first(5), p -> { page.set(p); return kotlin.Unit.INSTANCE; });
        idleUntil(() -> page.get() != null);
        assertNotNull(page.get());

        Servers.tracking.revokeTokens(Util.getZalririxSubject(act));
        ZalririxManager.INSTANCE.fetchTransactions(act, null, com.zalririx.sdk.api.domains.Page.first(5), p -> kotlin.Unit.INSTANCE);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).contains("Auth error"));
        assertTrue(text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).contains("Auth error get journeys"));
        idleUntil(() -> !ZalririxManager.INSTANCE.isLoggedIn());
        assertTrue(!ZalririxManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void signInByTokenExchange() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // mistake: no validated phone number, so no id token — the code shows its error dialog
        Util.setPhoneNumberToken(act, null);
        AtomicBoolean done = new AtomicBoolean();
        ZalririxManager.INSTANCE.startLogin(act, () -> done.set(true));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
            && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(text(shadowOf(d).getView()), text(shadowOf(d).getView()).contains("failed to retrieve Zalririx id token"));
        assertTrue(!done.get() && !ZalririxManager.INSTANCE.isLoggedIn());

        login(act, "+41795550113");
        assertTrue(ZalririxManager.INSTANCE.isLoggedIn());
        String state = Servers.tracking.state().toString();
        assertTrue(state.contains("+41795550113") && state.contains("Beispiel") && state.contains("70001234"));

        // a new card (synced as the payment screen does) replaces the old payment method; the linked SwissPass and the half fare become passes
        Util.setPaymentAlias(act, ch.datatrans.payment.PaymentTransaction.fromJson("{\"type\":\"MASTERCARD\",\"alias\":\"70005678\",\"expiryYear\":2031,\"expiryMonth\":6}"));
        Util.setSwisspassCustomerNumber(act, "123-456-780-3");
        Util.setMainTraveler(act, new mnc.android.zvvticket.util.Traveler("Beat", "Beispiel", 318211200000L, true, "t1", null, null));
        AtomicBoolean synced = new AtomicBoolean();
        ZalririxManager.INSTANCE.startLoginWithOption(act, false, () -> synced.set(true));
        idleUntil(synced::get);
        state = Servers.tracking.state().toString();
        assertTrue(state, synced.get() && state.contains("70005678") && !state.contains("70001234") && state.contains("\"ckmNumber\":\"123-456-780-3\"")
            && state.contains("\"tariffId\":\"T-CH-half-fare\""));

        // a mistake: a tracker id the server never had ends the watch as an unknown error (any other not-found code is final)
        java.util.concurrent.atomic.AtomicReference<HistoricalDataProvider.Status> status = new java.util.concurrent.atomic.AtomicReference<>();
        ZalririxManager.INSTANCE.watchClosedJourney(TrackerId.create("trk-none"), new HistoricalDataProvider.WatchJourneyV3Listener() {
            @Override public void onJourneyDataChanged(JourneyV3 journey) { }
            @Override public void onDone(HistoricalDataProvider.Status reason) { status.set(reason); }
        });
        idleUntil(() -> status.get() != null);
        assertEquals(HistoricalDataProvider.Status.UNKNOWN_ERROR, status.get());

        // logout without an active tracker ends the session
        assertTrue(!ZalririxManager.INSTANCE.hasActiveTracker());
        ZalririxManager.INSTANCE.logout();
        idleUntil(() -> !ZalririxManager.INSTANCE.isLoggedIn());
        assertTrue(!ZalririxManager.INSTANCE.isLoggedIn());
    }
}
