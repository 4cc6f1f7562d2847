package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.next;
import static ticket.Screens.tap;
import static ticket.Screens.text;
import static ticket.Screens.waitFor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import ch.datatrans.payment.PaymentProcessor;
import ch.datatrans.payment.PaymentStatus;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.TransactionType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.time.Duration;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.ArchiveActivity;
import mnc.android.zvvticket.activity.ConfigureTicketActivity;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.activity.TicketsActivity;
import mnc.android.zvvticket.activity.ViewTicketActivity;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import start.Servers;

/** The valid tickets with their QR code, one ticket, and the archive of the expired ones. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** The text the QR code in the view shows. */
    static String qr(View card) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Buys Anna's zone 110 ticket with her card from the shop; the test has the payment paid. */
    static TicketsActivity buyZone110(ShopActivity shop) throws Exception {
        Util.setMainTraveler(shop, new Traveler("Anna", "Muster", 639871200000L, false, "t1", null, null));
        Util.setTermsAcceptedV3(shop);
        Util.setPaymentAlias(shop, new PaymentTransaction(TransactionType.VISA, "70119122433810042"));
        tap(shop, R.id.main_button_purchase_zone_110);
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        ConfigureTicketActivity configure = next(shop, ConfigureTicketActivity.class);
        tap(configure, R.id.configure_ticket_buy);
        // the payment SDK cannot send its confirming call here (its address tables are blank): it
        // shows its retry dialog, and the payment is completed as that call would end it
        waitFor(() -> dialogText(null).contains(configure.getString(R.string.nw_error_message)));
        Object payment = ReflectionHelpers.getField(ReflectionHelpers.getField(
            ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mOnKeyListener"), "owner"), "owner");
        ClassParameter p = ClassParameter.from(PaymentProcessor.class, payment);
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "setState", p, ClassParameter.from(PaymentStatus.class, PaymentStatus.COMPLETED));
        ReflectionHelpers.callStaticMethod(PaymentProcessor.class, "runNotifyListeners", p);
        waitFor(() -> shadowOf(configure).peekNextStartedActivity() != null);
        return next(configure, TicketsActivity.class);
    }

    @Test
    public void showsTheValidTicketWithItsQrThenArchivesIt() throws Exception {
        ShopActivity shop = SingleTicketTest.shopAtZurichHB();
        // none bought yet: the empty screen leads to the shop
        assertNotNull(Robolectric.buildActivity(TicketsActivity.class).setup().get().findViewById(R.id.tickets_empty_link));

        Servers.ticket.paid = reference -> true;
        TicketsActivity tickets;
        try {
            tickets = buyZone110(shop);
        } finally {
            Servers.ticket.paid = Servers.payment::isPaid;
        }
        TicketData2 bought = Util.getTickets(tickets).get(0);
        View card = ((ViewGroup) tickets.findViewById(R.id.tickets_pager)).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.qrcode).getVisibility());
        assertTrue(qr(card).startsWith("ZVV|" + bought.eticket.split("~")[1] + "|"));
        assertEquals("Anna Muster, 12.04.1990", ((TextView) card.findViewById(R.id.person_info)).getText().toString());
        // closed and opened again, the screen shows a card of its own, none kept from the closed one
        Robolectric.buildActivity(TicketsActivity.class).setup().pause().stop().destroy();
        TicketsActivity again = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        assertSame(again, ((ViewGroup) again.findViewById(R.id.tickets_pager)).getChildAt(0).getContext());

        // 70 minutes later on the app's clock (it runs by the server's time) the ticket is no
        // longer valid: it is in the archive, and opens from there
        Long shift = Util.getTimeShift();
        Util.setTimeShift(shift - Duration.ofMinutes(70).toMillis());
        try {
            assertNotNull(Robolectric.buildActivity(TicketsActivity.class).setup().get().findViewById(R.id.tickets_empty_link));
            ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
            ((ViewGroup) archive.findViewById(R.id.archive)).getChildAt(0).performClick();
            ViewTicketActivity one = next(archive, ViewTicketActivity.class);
            assertEquals(qr(card), qr(one.findViewById(R.id.actual_content)));
        } finally {
            Util.setTimeShift(shift);
        }
    }
}
