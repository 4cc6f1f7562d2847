package tracking;

import android.app.Dialog;
import ch.datatrans.payment.PaymentCallback;
import java.util.Map;
import mnc.android.zvvticket.util.Util;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import start.Servers;

/** What happens outside the app in the tracking steps file of the start ("call tracking.Steps.<name>"). */
public final class Steps {
    private Steps() {
    }

    /** The open payment page registers the card the user enters (the payment stand-in itself issues no alias). */
    public static void card(String... none) throws InterruptedException {
        SignInTest.idleUntil(() -> page() != null);
        Dialog page = page();
        ((PaymentCallback) ReflectionHelpers.getField(page, "owner")).onEvent("1", "VISA", "70001234", "424242xxxxxx4242", 2030, 12, "", Map.of());
    }

    /** The tracking server revokes the user's tokens (as when the user signs in on another device). */
    public static void revoke(String... none) {
        Servers.tracking.revokeTokens(Util.getZalririxSubject(RuntimeEnvironment.getApplication()));
    }

    private static Dialog page() {
        return ShadowDialog.getShownDialogs().stream()
            .filter(d -> d.isShowing() && d.getClass().getSimpleName().equals("PaymentDialog")).findFirst().orElse(null);
    }
}
