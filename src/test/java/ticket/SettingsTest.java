/*
 * Exercises the settings screens against the test servers. The first test turns the receipt e-mail
 * on and stores an address across a pause. It then registers a phone number, sends a wrong and
 * then the server's right validation code, and deletes the number again. The second test sets a
 * payment password and builds a purchase request for a zone 110 offer fetched from the server. It
 * then opens the purchase's settings screen with that request and answers the password prompt.
 * Screens started later are caught with `Shown.opened`, and dialog buttons are found by their text
 * with `Shown.tap`.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ticket.Screens.dialogText;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.TransactionType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.ChangePasswordActivity;
import mnc.android.zvvticket.activity.SetPhoneNumberActivity;
import mnc.android.zvvticket.activity.SettingsActivity;
import mnc.android.zvvticket.activity.SettingsActivityFromPurchase;
import mnc.android.zvvticket.activity.ValidatePhoneNumberActivity;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import start.Servers;

/** The settings: receipt e-mail, phone number set, validated and removed, the payment password and its prompt before a purchase. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Runs once, before the first test of the class.
     */
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /**
     * Sets the text directly, without key events; the screens read it when their buttons are
     * tapped.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void setsTheEmailAndValidatesThePhoneNumberAfterAWrongCode() throws Exception {
        InfoScreensTest.home();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = screen.get();
        // `tap` asserts the toggle is enabled; turning it on is what makes the address below
        // count.
        tap(settings, R.id.receipt_onoff);
        type(settings, R.id.receipt_value, "anna.muster@example.org");
        // The stored address is read only after the pause and resume, so the screen is expected to
        // have saved it by then.
        screen.pause().resume();
        assertEquals("anna.muster@example.org", Util.getReceiptEmail(settings));

        tap(settings, R.id.settings_registration_button);
        // `opened` waits up to 20 s for the started screen and passes over screens of other types.
        SetPhoneNumberActivity number = Shown.opened(settings, SetPhoneNumberActivity.class);
        type(number, R.id.set_phone_number_value, "079 765 43 21");
        tap(number, R.id.set_phone_number_next);
        ValidatePhoneNumberActivity validate = Shown.opened(number, ValidatePhoneNumberActivity.class);
        // A code the server does not accept: the incorrect-code dialog must show and no token may
        // be stored.
        type(validate, R.id.validate_phone_number_value, "000000");
        tap(validate, R.id.validate_phone_number_next);
        // The answer arrives from a background request, so the test waits on the dialog text
        // rather than on the tap.
        waitFor(() -> dialogText(null).contains(validate.getString(R.string.validatephonenumber_incorrectcode)));
        Shown.tap("Ok");
        assertNull(Util.getPhoneNumberToken(validate));

        // The code the test server issued, looked up by the international form of the number typed
        // above.
        type(validate, R.id.validate_phone_number_value, Servers.ticket.phoneCode("+41797654321"));
        tap(validate, R.id.validate_phone_number_next);
        waitFor(() -> dialogText(null).contains(validate.getString(R.string.validatephonenumber_ok)));
        Shown.tap("Ok");
        // Confirming the success dialog closes the validation screen.
        assertTrue(validate.isFinishing());
        // The settings screen is expected to show the number after it resumes.
        screen.pause().resume();
        assertEquals("079 765 43 21", text(settings, R.id.settings_registration_phone));

        // Deleting first asks for confirmation; after "Ok" the register button shows again and the
        // stored number is cleared.
        tap(settings, R.id.settings_registration_delete);
        Shown.tap("Ok");
        waitFor(() -> settings.findViewById(R.id.settings_registration_button_container).isShown());
        assertNull(Util.getPhoneNumber(settings));
    }

    @Test
    public void thePaymentPasswordIsAskedBeforeAPurchase() throws Exception {
        InfoScreensTest.home();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no password set, the toggle opens the change-password screen.
        tap(settings, R.id.password_onoff);
        ChangePasswordActivity change = Shown.opened(settings, ChangePasswordActivity.class);
        type(change, R.id.change_password_edit_password1, "geheim");
        type(change, R.id.change_password_edit_password2, "geheim");
        tap(change, R.id.change_password_save);
        assertTrue(change.isFinishing());
        // Only the SHA-1 hex of the password is stored, so the assertion compares hashes.
        assertEquals(CommonUtils.sha1HexOfString("geheim"), Util.getPaymentPassword(change));

        // a zone 110 ticket as the configure screen hands it to the purchase's settings, a card registered before
        Util.setPaymentAlias(settings, new PaymentTransaction(TransactionType.VISA, "70119122433810042"));
        List<NovaOffer> offers = new ArrayList<>();
        // `Map.of` is immutable, so it is copied into a `HashMap`; the call fills `offers`, and
        // the test expects 0 as its result.
        assertEquals(0, ZvvApi.fetchNovaOffersV2(offers, new DataHolder<>(), new HashMap<>(Map.of("product_type", "zvv_ticket", "zones", "110"))));
        // Fails here with an index error if the server returned no offer.
        NovaOffer offer = offers.get(0);
        // The total cost is the offer's price, and person 0 carries that offer's id.
        PurchaseRequest ticket = new PurchaseRequest(new HashMap<>(Map.of("total_cost", String.valueOf(offer.getPrice()),
            "person0_offerids", offer.getId(), "person0_firstname", "Anna", "person0_lastname", "Muster")),
            new NovaOrder(ProductGroup.zvv_ticket, "110"), offers, offer.getPrice(), false);
        // The request travels under the extra key "purchase parameters".
        SettingsActivityFromPurchase buy = Robolectric.buildActivity(SettingsActivityFromPurchase.class,
            new Intent().putExtra("purchase parameters", ticket)).setup().get();
        // With a password set, this tap shows the password prompt; `Screens.dialog()` returns null
        // if nothing shows, and the lookup then fails.
        tap(buy, R.id.settings_next);
        EditText password = Screens.dialog().findViewById(R.id.password_edit);
        password.setText("geheim");
        // `Shown.tap` matches the whole text exactly, so this dialog's button is "OK", unlike the
        // "Ok" buttons above.
        Shown.tap("OK");
        // the right password lets the purchase go on to its preorder and payment
        assertFalse(dialogText(null).contains("Das eingegebene Passwort ist falsch."));
        // No showing dialog may still hold a password field.
        assertNull(Screens.dialog() == null ? null : Screens.dialog().findViewById(R.id.password_edit));
    }
}
