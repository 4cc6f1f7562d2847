package swisspass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static swisspass.SignIn.started;
import static swisspass.SignIn.waitUntil;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import ch.sbb.swisspass.CustomTabActivity;
import ch.sbb.swisspass.SecurityElementManager;
import ch.sbb.swisspass.SwissPassMobileClient;
import java.time.Duration;
import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.AboYesSwisspassQuestionActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ShowSwisspassMobileActivity;
import mnc.android.zvvticket.activity.TestTasksActivity;
import mnc.android.zvvticket.util.Util;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import start.Servers;

/**
 * SwissPass Mobile activated after the SwissPass login, its card with the security element
 * the update workers fetch, its availability at the start, and its deactivation.
 */
@RunWith(RobolectricTestRunner.class)
public class SwissPassMobileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    @Before
    public void start() {
        SignIn.online();
        // the card's logo pulses without end: frames run only as the clock goes on
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The SwissPass login for SwissPass Mobile, then its terms of use answered; accepted, the card's screen that opens. */
    private Intent activate(boolean acceptTerms) {
        AboYesSwisspassQuestionActivity question = Robolectric.buildActivity(AboYesSwisspassQuestionActivity.class).setup().get();
        question.findViewById(R.id.abo_yes_swisspass_question_login_with_swisspass).performClick();
        SignIn.browse();
        Robolectric.buildActivity(CustomTabActivity.class, started(CustomTabActivity.class)).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(acceptTerms ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        if (!acceptTerms) {
            waitUntil(() -> !question.dialog.isShowing());
            return null;
        }
        return started(ShowSwisspassMobileActivity.class);
    }

    /** Android hands the broadcast to the receivers the manifest declares for it (Robolectric only to registered ones). */
    private void broadcast(Intent intent) throws Exception {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
    }

    private static String text(View screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    private static Object image(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void cardShowsTheSecurityElementUntilDeactivatedByBroadcast() throws Exception {
        assertFalse(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
        Intent cardScreen = activate(true);
        assertTrue(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
        // the daily update runs at once and fetches the card's security element
        WorkInfo daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("swisspass_daily_job").get().get(0);
        waitUntil(() -> SecurityElementManager.getInstance().currentSecurityElement() != null);

        View card = Robolectric.buildActivity(ShowSwisspassMobileActivity.class, cardScreen).setup().get().findViewById(R.id.show_swisspass_mobile_card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> "Anna".equals(text(card, R.id.firstname)));
        View back = card.findViewById(R.id.back);
        assertEquals("S12345678", text(back, R.id.sNumber));
        Object barcode = image(back.findViewById(R.id.barcode_image));
        // a tap turns the card: the back shows its page dots
        card.findViewById(R.id.front).performClick();
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.llDots)).getChildCount());
        // the barcode is drawn anew each renewal interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> image(back.findViewById(R.id.barcode_image)) != barcode);

        broadcast(new Intent("ch.sbb.spc.action.DEACTIVATE_SWISSPASSMOBILE").setPackage(app.getPackageName()));
        waitUntil(() -> !SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
        // WorkManager cancels on its own executor, after the card is gone
        waitUntil(() -> state(daily) == WorkInfo.State.CANCELLED);
    }

    private WorkInfo.State state(WorkInfo work) {
        try {
            return WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void availableAtTheStartUntilDeactivated() {
        activate(true);
        TestTasksActivity tasks = Robolectric.buildActivity(TestTasksActivity.class).setup().get();
        tasks.findViewById(R.id.test_tasks_unlink_swisspass).performClick();
        assertFalse(Util.isSwissPassMobileUsed(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Util.isSwissPassMobileUsed(app));

        tasks.findViewById(R.id.test_tasks_swisspass_logout).performClick();
        waitUntil(() -> !tasks.findViewById(R.id.test_tasks_swisspass_logout).isEnabled());
        assertFalse(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
    }

    /** Declining the terms of use (code 50000) closes the progress dialog and shows nothing. */
    @Test
    public void declinedTermsActivateNothing() {
        activate(false);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
        assertNotNull(Util.getSwisspassCustomerNumber(app));
    }
}
