package ticket;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the ticket tests do on the screens: wait for the app's threads, follow started screens, read texts. */
final class Screens {
    private Screens() {
    }

    /** Lets real time and the main looper run together until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; dialogs show: " + dialogText(null));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the next screen of the type started since (Robolectric keeps one queue for all screens). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                fail("expected " + type.getSimpleName() + " to be started");
            }
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(Activity a, int id) {
        assertTrue("a disabled view takes no tap", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The showing dialog, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The showing dialog with this text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            StringBuilder s = new StringBuilder();
            texts(d.getWindow().getDecorView(), s);
            if (d.isShowing() && s.toString().contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** All texts of the showing dialogs of the screen (of all screens when null), one a line. */
    static String dialogText(Activity owner) {
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (owner == null || activityOf(d.getContext()) == owner)) {
                texts(d.getWindow().getDecorView(), s);
            }
        }
        return s.toString();
    }

    private static Context activityOf(Context c) {
        return c instanceof ContextWrapper && !(c instanceof Activity) ? activityOf(((ContextWrapper) c).getBaseContext()) : c;
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            s.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), s);
        }
    }
}
