package swisspass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import ch.sbb.swisspass.CustomTabActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import start.Servers;

/** What the SwissPass tests share: waiting for the app's threads, the browser of the login, the device online. */
public final class SignIn {
    private SignIn() {
    }

    /** Lets the app's threads and the main looper's clock run until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The device is online, as WorkManager sees it (a validated network), so the SDK's workers run; also a start's step. */
    public static void online(String... unused) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The next screen of the type that the app starts, once it has started one. */
    static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
            && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /**
     * The browser of the login: the SDK's CustomTabActivity opens the login page, the sign-in
     * stand-in answers it, and its redirect comes back to CustomTabActivity.
     */
    static void browse() {
        ActivityController<CustomTabActivity> tab = Robolectric.buildActivity(CustomTabActivity.class, started(CustomTabActivity.class)).setup();
        String page = shadowOf(tab.get()).getNextStartedActivity().getDataString();
        tab.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Servers.signIn.authorize(page))));
    }
}
