/*
 * Checks the app's broadcast receivers without a running push service or alarm clock. deliver
 * resolves the app's receivers for an intent and calls each one directly. tap builds the home
 * screen from a notification's content intent and waits for its sync. The first test pushes an
 * empty message and then a real one. The second schedules the abo expiry alarms from the abo
 * screen, fires the next one, and follows its notification to the renewal offer.
 */
package ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ticket.Screens.dialogText;
import static ticket.Screens.waitFor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import java.util.Date;
import java.util.List;
import mnc.android.zvvticket.activity.ConfigureAboActivity;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.ShowSwisspassAboActivity;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.util.Util;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import start.Servers;

/** A push is notified and its message shown by the home screen; the abo-expiry alarm notifies and offers the renewal. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Instance fields, so each test gets the application and notification manager of its own
     * Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @BeforeClass
    public static void servers() {
        Servers.start();
    }

    /** Android's delivery of a broadcast to the receivers of the app's manifest that take it. */
    private void deliver(Intent intent) throws Exception {
        // Resolves the manifest receivers for the intent's action. Exactly one is expected, so a
        // missing or extra declaration fails here.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
    }

    /** What a tap on the notification opens: the home screen, once its start-up sync is done. */
    private MainActivity tap(Notification n) throws InterruptedException {
        // The content intent's saved intent is what the pending intent would start when the
        // notification is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> MainActivity.Companion.getSyncThread() == null);
        return main;
    }

    @Test
    public void aPushIsNotifiedAndShownButOneWithoutDataIsDropped() throws Exception {
        // the push service delivers to the app's receiver; a push without data notifies nothing
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // Idling the main looper runs any work the receiver posted before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("message", "Neu: die Multikarte als Tageskarte").putExtra("_uid", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The push's notification is looked up under id 3.
        Notification push = shadowOf(notifications).getNotification(3);
        assertEquals("Neu: die Multikarte als Tageskarte", shadowOf(push).getContentText());
        MainActivity main = tap(push);
        // The dialog's text differs from the notified message, so the assertion checks what the
        // home screen shows for the push with uid 1.
        waitFor(() -> dialogText(main).contains("Willkommen! Ab sofort gibt es die Multikarte auch als Tageskarte."));
    }

    @Test
    public void theAboExpiryAlarmNotifiesAndOffersTheRenewal() throws Exception {
        NovaCustomer anna = new NovaCustomer();
        anna.setFirstname("Anna");
        anna.setLastname("Muster");
        anna.setBirthdate(new Date(639871200000L));
        anna.setTechnicalId("TK-1001");
        Util.setNovaCustomer(app, anna);
        // the abo screen after the purchase of abo 900001 schedules its expiry alarms
        ShowSwisspassAboActivity.Companion.openAboWithRegisterPush(app, "900001", true);
        Robolectric.buildActivity(ShowSwisspassAboActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Two alarms are scheduled. The next one, the first to fire, must lie in the future.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
        ScheduledAlarm renew = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(renew.getTriggerAtMs() > System.currentTimeMillis());

        // Firing the alarm delivers its saved intent to the receiver. One alarm remains
        // afterwards.
        deliver(shadowOf(renew.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Notification expiry = shadowOf(notifications).getAllNotifications().get(0);
        // The text is used as the failure message, so an empty or wrong notification shows in the
        // report.
        assertTrue(shadowOf(expiry).getContentText().toString(), shadowOf(expiry).getContentText().length() > 0);
        MainActivity main = tap(expiry);
        waitFor(() -> dialogText(null).contains("Jetzt erneuern"));
        Shown.tap("Jetzt erneuern");
        // peekNextStartedActivity leaves the intent in place, so each poll sees it until the
        // configure screen has been started.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ConfigureAboActivity.class.getName());
        });
    }
}
