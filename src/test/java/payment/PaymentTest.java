package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.biometric.BiometricFragment;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentCallback;
import ch.datatrans.payment.PaymentItem;
import ch.datatrans.payment.PaymentProcessor;
import ch.datatrans.payment.PaymentStatus;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.TransactionType;
import ch.datatrans.payment.android.PaymentSession;
import ch.datatrans.payment.android.WebViewHost;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.PaymentSection;
import mnc.android.zvvticket.activity.SettingsActivityFromPurchase;
import mnc.android.zvvticket.activity.TicketsActivity;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.Util;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import start.Servers;
import start.WebPage;

/**
 * Paying for a preorder, the payment method in the settings and the
 * checks in front of the payment, through PurchaseFlow and PaymentSection as the app joins
 * them. The payment SDK's hidden string tables are blank: it reads every page return as a success
 * without values and cannot send its calls to the payment service. Where a test plays the service
 * that has the payment paid, it hands the SDK the page's return values through its completion
 * callback, and completes the payment whose confirming call the SDK cannot send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.class)
public class PaymentTest {
    /** The ticket backend's merchant, which its preorders name. */
    private static final String MERCHANT = "1100000000";
    private static final String ALIAS = "70119122433810042";
    private SettingsActivityFromPurchase settings;
    private PurchaseRequest zoneTicket;

    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** The app started, and Anna's zone 110 ticket from the ticket backend's offers in the purchase's settings screen. */
    @Before
    public void zoneTicket() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Util.getTimeShift() != null && !Util.isDataSyncNeeded(main) && MainActivity.Companion.getSyncThread() == null);
        List<NovaOffer> offers = new ArrayList<>();
        assertEquals(0, ZvvApi.fetchNovaOffersV2(offers, new DataHolder<>(), new HashMap<>(Map.of("product_type", "zvv_ticket", "zones", "110"))));
        NovaOffer offer = offers.stream().filter(o -> o.getClientSegment() == NovaOffer.ClientSegment.Person16).findFirst().get();
        Map<String, String> order = new HashMap<>(Map.of("total_cost", String.valueOf(offer.getPrice()), "person0_offerids", offer.getId(),
            "person0_firstname", "Anna", "person0_lastname", "Muster"));
        zoneTicket = new PurchaseRequest(order, new NovaOrder(ProductGroup.zvv_ticket, "110"), offers, offer.getPrice(), false);
        settings = Robolectric.buildActivity(SettingsActivityFromPurchase.class, new Intent().putExtra("purchase parameters", zoneTicket)).setup().get();
    }

    @Test
    public void paysForAPreorderOnlyOnceThePaymentIsPaid() throws Exception {
        // no payment method yet: the purchase registers one on the payment page; leaving the page cancels, and nothing follows
        PurchaseFlow.purchase(settings, zoneTicket);
        waitFor(() -> page() != null);
        page().onBackPressed();
        waitFor(() -> page() == null);
        assertEquals("", dialogText());

        // unpaid: the payment stand-in sends the page on to its failure return; no method is registered, no ticket fetched
        PurchaseFlow.purchase(settings, zoneTicket);
        waitFor(() -> page() != null);
        WebPage.load(page().getWindow().getDecorView());
        waitFor(() -> dialogText().contains("Unexpectedly no CC alias"));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(Util.getPaymentAlias(settings));

        // the page returns a registered card: the app stores it and pays the preorder with it; the
        // SDK's call to the service is not sent (blank tables), its retry dialog shows, no ticket yet
        PurchaseFlow.purchase(settings, zoneTicket);
        waitFor(() -> page() != null);
        ((PaymentCallback) ReflectionHelpers.getField(page(), "owner")).onEvent("1", "VISA", ALIAS, "424242xxxxxx4242", 2028, 12, "", Map.of());
        waitFor(() -> dialogText().contains(settings.getString(R.string.nw_error_message)));
        assertEquals(ALIAS, Util.getPaymentAlias(settings).getTransactionId());
        // the SDK's payment, reached through its retry dialog (PurchaseFlow keeps the session to itself), holds the preorder's values
        Object sdkPayment = ReflectionHelpers.getField(ReflectionHelpers.getField(
            ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mOnKeyListener"), "owner"), "owner");
        Payment pay = ReflectionHelpers.getField(sdkPayment, "payment");
        String signed = MERCHANT + zoneTicket.price + "CHF" + pay.getRefno();
        assertEquals(List.of(MERCHANT, "CHF", zoneTicket.price, sha256(signed).substring(0, 32)),
            List.of(pay.getReference(), pay.getCurrency(), pay.getAmount(), pay.getSign()));
        assertTrue(Util.getTickets(settings).isEmpty());

        // paid (only a test says so): the SDK's payment completes as a confirming call would end it, and the app fetches the ticket
        Servers.payment.markPaid(pay.getRefno());
        ClassParameter p = ClassParameter.from(PaymentProcessor.class, sdkPayment);
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "setState", p, ClassParameter.from(PaymentStatus.class, PaymentStatus.COMPLETED));
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "runNotifyListeners", p);
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(TicketsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Util.getTickets(settings).size());
    }

    @Test
    public void theSdkRefusesAPaymentOfNothing() {
        WebViewHost host = new WebViewHost(PaymentSection.errorTexts, settings);
        Payment nothing = new Payment(MERCHANT, "70000001", "CHF", 0, "0123");
        assertThrows(IllegalArgumentException.class, () -> new PaymentSession(host, nothing, PaymentItem.of(TransactionType.VISA, TransactionType.TWINT)));
    }

    @Test
    public void registersShowsAndDeletesThePaymentMethod() throws Exception {
        // TWINT chosen on the page, with no wallet app on the phone: the app's message, nothing registered
        settings.findViewById(R.id.settings_payment_register).performClick();
        waitFor(() -> page() != null);
        WebView web = webView(page().getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onLoadResource(web, PaymentSession.serviceUrl + "#TWINT");
        waitFor(() -> dialogText().contains(settings.getString(R.string.alias_creation_error)) && page() == null);
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(Util.getPaymentAlias(settings));

        // a Mastercard registered on the page: shown with its logo and number, the purchase may go on
        settings.findViewById(R.id.settings_payment_register).performClick();
        waitFor(() -> page() != null);
        ((PaymentCallback) ReflectionHelpers.getField(page(), "owner")).onEvent("2", "MASTERCARD", ALIAS, "520000xxxxxx0007", 2027, 3, "", Map.of());
        waitFor(() -> text(R.id.settings_payment_text_registered).equals("MASTERCARD 520000xxxxxx0007"));
        ImageView logo = settings.findViewById(R.id.settings_payment_logo);
        assertEquals(R.drawable.mastercard, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(settings.findViewById(R.id.settings_next).isEnabled());

        // deleted again once confirmed
        settings.findViewById(R.id.settings_payment_delete).performClick();
        confirm();
        assertNull(Util.getPaymentAlias(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_payment_text_not_registered).getVisibility());
    }

    @Test
    public void theEndOfLifeAndThePasswordStandBeforeThePayment() throws Exception {
        // a registered card, and the end of life the server announced: the purchase stops with the app's notice
        Util.setPaymentAlias(settings, new PaymentTransaction(TransactionType.VISA, ALIAS));
        Util.setEolTime(settings, 0);
        PurchaseFlow.purchase(settings, zoneTicket);
        assertTrue(dialogText().startsWith("Purchase functionality no longer available."));
        ShadowDialog.getLatestDialog().dismiss();

        // with biometrics on, the system's prompt comes first and nothing follows until it is passed
        Util.setEolTime(settings, Long.MAX_VALUE);
        Util.setPaymentFingerprint(settings, true);
        PurchaseFlow.purchase(settings, zoneTicket);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSupportFragmentManager().getFragments().get(0) instanceof BiometricFragment);
        assertEquals("", dialogText());

        // with a password instead, a wrong one is refused and asked again; the right one lets the payment start
        Util.setPaymentFingerprint(settings, false);
        Util.setPaymentPasswordEncrypted(settings, "geheim");
        PurchaseFlow.purchase(settings, zoneTicket);
        enterPassword("gehiem");
        assertTrue(dialogText().contains("Das eingegebene Passwort ist falsch."));
        confirm();
        enterPassword("geheim");
        waitFor(() -> dialogText().contains(settings.getString(R.string.nw_error_message)));
    }

    /** Types into the password prompt and confirms. */
    private static void enterPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_edit)).setText(password);
        confirm();
    }

    /** Presses the positive button of the latest dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** The payment SDK's page, while it shows. */
    private static Dialog page() {
        return ShadowDialog.getShownDialogs().stream()
            .filter(d -> d.isShowing() && d.getClass().getSimpleName().equals("PaymentDialog")).findFirst().orElse(null);
    }

    private static WebView webView(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    /** The texts of the showing dialogs, one a line. */
    private static String dialogText() {
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                texts(d.getWindow().getDecorView(), s);
            }
        }
        return s.toString().trim();
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            s.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** Lets real time and the main looper run together until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out; dialogs: " + dialogText(), i < 400);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private static String sha256(String s) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
