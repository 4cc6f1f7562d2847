/*
 * Drives the abo screens end to end under Robolectric, from the home screen through taps to what
 * the backend data puts on screen. The abos helper stores a customer and opens the abo list. The
 * row helper picks one abo's view out of that list. The paid helper finishes a purchase inside the
 * payment SDK through reflection. The refund test relies on the list starting with the valid abo
 * first and the expired one second, and the purchase test waits for a third abo to appear after
 * paying.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ticket.Screens.dialogText;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentCallback;
import ch.datatrans.payment.PaymentProcessor;
import ch.datatrans.payment.PaymentStatus;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.AboRefundReasonActivity;
import mnc.android.zvvticket.activity.AboSetSwisspassActivity;
import mnc.android.zvvticket.activity.AboYesSwisspassQuestionActivity;
import mnc.android.zvvticket.activity.ConfigureAboActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.PurchaseAboSummaryActivity;
import mnc.android.zvvticket.activity.RefundChooseLastValidityDayActivity;
import mnc.android.zvvticket.activity.RefundSummaryActivity;
import mnc.android.zvvticket.activity.SelectAboActivity;
import mnc.android.zvvticket.activity.ShowCurrentAboPaymentMethodActivity;
import mnc.android.zvvticket.activity.ShowSwisspassAboActivity;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import start.Servers;

/**
 * The signed-in customer's abos: shown, an expired one hidden, one renewed, one refunded
 * for a reason from a chosen last day of use; a new abo bought (an expired coupon refused).
 */
@RunWith(RobolectricTestRunner.class)
public class AbosTest {
    /**
     * Runs once, before the first test of the class.
     */
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** The home screen with Anna signed in (the sign-in itself is ProfileTest's), and her abos screen from its tile. */
    private static ShowSwisspassAboActivity abos() throws InterruptedException {
        // The customer is stored only after home() returns, so the start-up sync has already
        // finished.
        MainActivity main = InfoScreensTest.home();
        NovaCustomer anna = new NovaCustomer();
        anna.setFirstname("Anna");
        anna.setLastname("Muster");
        anna.setBirthdate(new Date(639871200000L));
        anna.setGender("feminine");
        anna.setTechnicalId("TK-1001");
        // Storing the customer directly skips the sign-in. Without a stored customer, the abo tile
        // opens the question screen instead of the list.
        Util.setNovaCustomer(main, anna);
        tap(main, R.id.main_abo);
        ShowSwisspassAboActivity abos = Shown.opened(main, ShowSwisspassAboActivity.class);
        // The list fills asynchronously. Waiting for at least one child keeps row() from returning
        // null for the first abo.
        waitFor(() -> ((ViewGroup) abos.findViewById(R.id.show_swisspass_abo_abos)).getChildCount() > 0);
        return abos;
    }

    /** The abo row shown for the first (0) or second (1) abo of the screen. */
    private static View row(ShowSwisspassAboActivity abos, int index) {
        // getChildAt returns null past the last child, so index must stay below the count the
        // caller has waited for.
        return ((ViewGroup) abos.findViewById(R.id.show_swisspass_abo_abos)).getChildAt(index);
    }

    @Test
    public void showsHidesRenewsAndRefundsFromTheChosenLastDay() throws Exception {
        ShowSwisspassAboActivity abos = abos();
        View valid = row(abos, 0);
        View expired = row(abos, 1);
        // The valid abo shows the valid label and no hide button, so only the expired row can be
        // hidden.
        assertEquals(abos.getString(R.string.abo_valid), ((TextView) valid.findViewById(R.id.swisspass_abo_element_validity_is_valid)).getText().toString());
        assertEquals(View.GONE, valid.findViewById(R.id.abo_hide_btn).getVisibility());

        // Hiding asks for confirmation first. After the delete, the row is gone and its number
        // 900002 is in the stored hidden list.
        expired.findViewById(R.id.abo_hide_btn).performClick();
        Shown.tap(abos.getString(R.string.common_delete_label));
        assertEquals(View.GONE, expired.getVisibility());
        assertTrue(Util.getHiddenAboList(abos).contains("900002"));

        valid.findViewById(R.id.swisspass_abo_element_renew).performClick();
        Shown.started(abos, ConfigureAboActivity.class);

        // returned for another reason, used until tomorrow
        valid.findViewById(R.id.swisspass_abo_element_refund).performClick();
        // The refund button asks for confirmation before the reason screen opens.
        Shown.tap("Ja");
        AboRefundReasonActivity reason = Shown.opened(abos, AboRefundReasonActivity.class);
        ListView reasons = reason.findViewById(android.R.id.list);
        // Position 2 is the third reason of the list.
        reasons.performItemClick(null, 2, 2);
        RefundChooseLastValidityDayActivity lastDay = Shown.opened(reason, RefundChooseLastValidityDayActivity.class);
        tap(lastDay, R.id.refund_choose_last_validity_day_base_refund_date_picker);
        // The Zurich calendar gives the day in the zone the app formats its dates in. Adding one
        // moves to tomorrow across month and year ends, for example from the last day of a month
        // to the first of the next.
        Calendar tomorrow = Util.createZurichCalendar();
        tomorrow.add(Calendar.DATE, 1);
        // The tap on the date field opened this picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like the month argument of updateDate, so it is passed on
        // unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Shown.tap("OK");
        // Formatted with the same Util.dateFormat the screen uses, so the text comparison below
        // matches once the picked day is shown.
        String day = Util.dateFormat.format(tomorrow.getTime());
        waitFor(() -> text(lastDay, R.id.refund_choose_last_validity_day_validity_until).equals(day));
        tap(lastDay, R.id.refund_choose_last_validity_day_next);
        RefundSummaryActivity summary = Shown.opened(lastDay, RefundSummaryActivity.class);
        ((TextView) summary.findViewById(R.id.refund_summary_edit_email)).setText("anna.muster@example.com");
        tap(summary, R.id.refund_summary_perform);
        // A successful refund goes back to the abo list and announces itself in a dialog. The
        // refunded abo stays first and shows the chosen day as its last valid day.
        ShowSwisspassAboActivity after = Shown.opened(summary, ShowSwisspassAboActivity.class);
        waitFor(() -> dialogText(null).contains(after.getString(R.string.refund_done)));
        assertEquals(after.getString(R.string.abo_last_valid_day, day),
            ((TextView) row(after, 0).findViewById(R.id.swisspass_abo_element_refund_last_validity_day_text)).getText().toString());
    }

    /** Without a customer the abo tile asks for the SwissPass; as a guest, the customer number typed from the card is grouped as printed on it and looked up. */
    @Test
    public void aGuestsCustomerNumberIsGroupedAsOnTheCard() throws Exception {
        MainActivity main = InfoScreensTest.home();
        tap(main, R.id.main_abo);
        // With no customer stored, the abo tile opens the question screen.
        AboYesSwisspassQuestionActivity question = Shown.opened(main, AboYesSwisspassQuestionActivity.class);
        tap(question, R.id.abo_yes_swisspass_question_as_guest);
        AboSetSwisspassActivity set = Shown.opened(question, AboSetSwisspassActivity.class);
        ((TextView) set.findViewById(R.id.set_swisspass_edit_id)).setText("1234567803");
        ((TextView) set.findViewById(R.id.set_swisspass_edit_postcode)).setText("8002");
        // The ten digits typed come back grouped 3-3-3-1 with dashes: 1234567803 becomes
        // 123-456-780-3.
        assertEquals("123-456-780-3", text(set, R.id.set_swisspass_edit_id));
        // The button is enabled once both the number and the postcode are filled.
        assertTrue(set.findViewById(R.id.set_swisspass).isEnabled());
        // the ticket backend finds the customer with a valid card: the abos screen opens
        tap(set, R.id.set_swisspass);
        Shown.opened(set, ShowSwisspassAboActivity.class);
    }

    @Test
    public void buysAZoneAboOnceAnExpiredCouponIsRefusedAndItsPaymentPaid() throws Exception {
        ShowSwisspassAboActivity abos = abos();
        tap(abos, R.id.show_swisspass_abo_purchase);
        SelectAboActivity select = Shown.opened(abos, SelectAboActivity.class);
        ListView kinds = select.findViewById(android.R.id.list);
        // Position 1 picks the second abo kind of the list.
        kinds.performItemClick(null, 1, 1);
        ConfigureAboActivity configure = Shown.opened(select, ConfigureAboActivity.class);
        // The next button is enabled only after the configuration has loaded, so the wait comes
        // before the tap.
        waitFor(() -> configure.findViewById(R.id.configure_abo_next).isEnabled());
        tap(configure, R.id.configure_abo_next);
        PurchaseAboSummaryActivity summary = Shown.opened(configure, PurchaseAboSummaryActivity.class);

        tap(summary, R.id.purchase_abo_offer_promo_code);
        ((TextView) Screens.dialog().findViewById(R.id.alert_entry)).setText("HERBST5");
        Shown.tap(summary.getString(R.string.offer_promo_code));
        waitFor(() -> dialogText(null).contains(summary.getString(R.string.getcoupon_coupon_exists_but_expired)));
        Shown.tap("Ok");

        tap(summary, R.id.purchase_abo_summary_terms);
        tap(summary, R.id.purchase_abo_summary_push);
        ((TextView) summary.findViewById(R.id.purchase_abo_summary_edit_email)).setText("anna.muster@example.com");
        tap(summary, R.id.purchase_abo_summary_purchase);
        // Purchasing opens the payment-method screen, whose button starts the payment dialog that
        // paid() waits for.
        ShowCurrentAboPaymentMethodActivity pay = Shown.opened(summary, ShowCurrentAboPaymentMethodActivity.class);
        tap(pay, R.id.settings_payment_button);
        paid(pay);
        ShowSwisspassAboActivity bought = Shown.opened(pay, ShowSwisspassAboActivity.class);
        // Three abos: the two the list started with and the one just bought.
        waitFor(() -> ((ViewGroup) bought.findViewById(R.id.show_swisspass_abo_abos)).getChildCount() == 3);
    }

    /**
     * The payment page returns a card and the payment service has the payment paid; the payment SDK
     * ends it as its confirming call would (the SDK's own calls can't be sent here: its hidden
     * string tables are blank), as the payment tests do.
     */
    private static void paid(Activity from) throws InterruptedException {
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Dialog[] page = new Dialog[1];
        // Polls the shown dialogs until one whose class is named PaymentDialog is showing, and
        // keeps it.
        waitFor(() -> (page[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
            && d.getClass().getSimpleName().equals("PaymentDialog")).findFirst().orElse(null)) != null);
        ((PaymentCallback) ReflectionHelpers.getField(page[0], "owner")).onEvent("1", "VISA", "70119122433810042", "424242xxxxxx4242", 2028, 12, "", Map.of());
        // Once the app shows its network error dialog, the SDK has taken the card result. The
        // payment processor is read from that latest dialog only after this point.
        waitFor(() -> dialogText(null).contains(from.getString(R.string.nw_error_message)));
        // Three hops: from the error dialog's key listener, through its owner, to the owner
        // holding the SDK payment.
        Object sdkPayment = ReflectionHelpers.getField(ReflectionHelpers.getField(
            ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mOnKeyListener"), "owner"), "owner");
        Payment payment = ReflectionHelpers.getField(sdkPayment, "payment");
        // Marked paid at the payment service, by the payment's refno, before the app is told the
        // payment completed.
        Servers.payment.markPaid(payment.getRefno());
        ClassParameter p = ClassParameter.from(PaymentProcessor.class, sdkPayment);
        // setState comes first so that the listeners run by runNotifyListeners find the payment
        // completed.
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "setState", p, ClassParameter.from(PaymentStatus.class, PaymentStatus.COMPLETED));
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "runNotifyListeners", p);
    }
}
