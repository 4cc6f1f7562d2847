/*
 * Follows a multicard's life through the app and the test backend. A validated phone number brings
 * in an old card, which turns into a coupon; the coupon then pays for a new short-distance card. A
 * ride is then taken for two travellers, and the card is refunded. Screens the flow would start
 * are either built directly or have their results fed back, and each asynchronous step is awaited
 * before the next. promoCode is shared by the two coupon attempts.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.ConfigureMulticardActivity;
import mnc.android.zvvticket.activity.ConfigureTravelersActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.MulticardsActivity;
import mnc.android.zvvticket.activity.RefundSummaryActivity;
import mnc.android.zvvticket.activity.SelectSpecificMulticardsSecondStepActivity;
import mnc.android.zvvticket.activity.SelectStopActivity;
import mnc.android.zvvticket.activity.TermsAndConditionsActivity;
import mnc.android.zvvticket.activity.TicketsActivity;
import mnc.android.zvvticket.activity.ValidatePhoneNumberActivity;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.Servers;

/**
 * The old multicard that comes with the phone number is migrated to a coupon for its rides
 * left; the coupon buys a new multicard (a mistyped code is refused), a ride of it is devaluated,
 * and the rest refunded.
 */
@RunWith(RobolectricTestRunner.class)
public class MulticardsTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /**
     * The coupon check runs asynchronously, so callers wait for its dialog or for the buy button's
     * label to change.
     */
    private static void promoCode(ConfigureMulticardActivity configure, String code) {
        tap(configure, R.id.configure_multicard_offer_promo_code);
        ((TextView) Screens.dialog().findViewById(R.id.alert_entry)).setText(code);
        Shown.tap(configure.getString(R.string.offer_promo_code));
    }

    @Test
    public void migratesTheOldCardToACouponThatBuysANewOneDevaluatedAndRefunded() throws Exception {
        MainActivity main = InfoScreensTest.home();
        // The main traveller is stored directly rather than entered through the screens.
        Util.setMainTraveler(main, new Traveler("Anna", "Muster", 315532800000L, false, "t1", null, null));
        // the old card comes with its phone number, validated with the code the SMS brought
        assertEquals(0, ZvvApi.setPhoneNumber("+41791234567", new ArrayList<>()));
        ValidatePhoneNumberActivity.launch(main, "+41791234567");
        ValidatePhoneNumberActivity validate = Shown.opened(main, ValidatePhoneNumberActivity.class);
        ((TextView) validate.findViewById(R.id.validate_phone_number_value)).setText(Servers.ticket.phoneCode("+41791234567"));
        tap(validate, R.id.validate_phone_number_next);
        // Validation brings in the old card, so the test waits until exactly one multicard is
        // stored.
        waitFor(() -> Util.getMulticards(validate).size() == 1);
        MulticardsActivity old = Robolectric.buildActivity(MulticardsActivity.class).setup().get();
        // The coupon message names the coupon and its value: MK100001 for CHF 16.50.
        waitFor(() -> text(old, R.id.couponMessageTextView).contains("Gutschein MK100001 über CHF 16.50"));

        // its coupon buys a short-distance multicard, after a mistyped code is refused
        SelectSpecificMulticardsSecondStepActivity kinds = Robolectric.buildActivity(SelectSpecificMulticardsSecondStepActivity.class).setup().get();
        ListView list = kinds.findViewById(android.R.id.list);
        // Position 5 is the short-distance kind, as the product type asserted below confirms.
        list.performItemClick(null, 5, 5);
        ConfigureMulticardActivity configure = Shown.opened(kinds, ConfigureMulticardActivity.class);
        // MK10001 is one digit short of the coupon MK100001, so it is refused as invalid.
        promoCode(configure, "MK10001");
        waitFor(() -> dialogText(null).contains(configure.getString(R.string.offer_promo_invalid_coupon)));
        Shown.tap("Ok");
        promoCode(configure, "MK100001");
        // With the valid coupon applied, the buy button's label switches to the free multicard
        // text.
        waitFor(() -> text(configure, R.id.configure_multicard_buy).equals("Gratis-Multikarte beziehen"));
        tap(configure, R.id.configure_multicard_buy);
        Shown.tap("Ja");
        TermsAndConditionsActivity terms = Shown.opened(configure, TermsAndConditionsActivity.class);
        tap(terms, R.id.terms_onoff);
        tap(terms, R.id.accept_terms_next);
        MulticardsActivity cards = Shown.opened(terms, MulticardsActivity.class);
        // The first of the sorted multicards is the card just bought.
        TicketRecord bought = Util.getSortedMulticards(cards).get(0);
        assertEquals("multicard_zvv_kurzstrecke", bought.novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE"));

        // a ride from Zürich HB for Anna, the traveller of the app, and Ben: a ticket each
        Util.setSupplementaryTravelers(cards, new ArrayList<>(List.of(new Traveler("Ben", "Muster", 315532800000L, false, "t2", null, null))));
        tap(cards, R.id.multicard_travelers_button);
        Intent choose = Shown.started(cards, ConfigureTravelersActivity.class);
        // The travellers screen is built from the intent the cards screen started. Clicking Ben's
        // row selects him, and the screen's result is handed back to the cards screen by hand.
        ConfigureTravelersActivity travelers = Robolectric.buildActivity(ConfigureTravelersActivity.class, choose).setup().get();
        ((ViewGroup) travelers.findViewById(R.id.configure_travelers_supplementary_travelers)).getChildAt(0).findViewById(R.id.traveler_element).performClick();
        tap(travelers, R.id.configure_travelers_next);
        shadowOf(cards).receiveResult(choose, shadowOf(travelers).getResultCode(), shadowOf(travelers).getResultIntent());
        tap(cards, R.id.multicard_or_ticket_from_multicard_start_location);
        // Only the didok number comes back; the app itself resolves it to the name Zürich HB.
        shadowOf(cards).receiveResult(Shown.started(cards, SelectStopActivity.class), Activity.RESULT_OK, new Intent().putExtra("didok", 8503000));
        assertEquals("Zürich HB", text(cards, R.id.multicard_or_ticket_from_multicard_start_location));
        tap(cards, R.id.multicard_order_ticket);
        Shown.tap("Ja");
        Shown.started(cards, TicketsActivity.class);
        // Two tickets on the card: one for the app's traveller and one for Ben.
        assertEquals(2, Util.getSortedMulticards(cards).get(0).tickets.size());

        // the rest of the card refunded
        MulticardsActivity again = Robolectric.buildActivity(MulticardsActivity.class).setup().get();
        tap(again, R.id.multicard_refund);
        Shown.tap("Ja");
        RefundSummaryActivity refund = Shown.opened(again, RefundSummaryActivity.class);
        ((TextView) refund.findViewById(R.id.refund_summary_edit_email)).setText("anna.muster@example.com");
        tap(refund, R.id.refund_summary_perform);
        MulticardsActivity after = Shown.opened(refund, MulticardsActivity.class);
        waitFor(() -> dialogText(null).contains(after.getString(R.string.refund_done)));
        // The order line reads Erstattet am followed by the refund value stored for the card's
        // LEISTUNG_ID.
        assertEquals("Erstattet am " + Util.getRefundedNovaTicketValue(after, bought.novaAttributes.get("LEISTUNG_ID")), text(after, R.id.multicard_order2));
    }
}
