/*
 * Schedules and cancels wake-up alarms that come back to this receiver as broadcasts, and turns
 * each delivered alarm into a notification. Each alarm is keyed by the data URI of its intent: one
 * fixed URI for the check-in ticket, plus a first and a second Abo expiry URI for each ticket,
 * each ending in "/" and the ticket uid. Scheduling and cancelling build the same intent and
 * PendingIntent, so an alarm set for a URI is found again by that URI. onReceive reads the URI to
 * choose the notification and then cancels that alarm.
 */
package mnc.android.zvvticket.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import mnc.android.zvvticket.R;

public class AlarmReceiver extends BroadcastReceiver {


    private static final String ABO_EXPIRY_ALARM = "alarm://abo.first.soon.expiring";
    private static final String ABO_EXPIRY_SECOND_ALARM = "alarm://abo.second.soon.expiring";
    private static final String CICO_EXPIRY_ALARM = "alarm://cico.ticket.soon.expiring";

    /**
     * PendingIntent matching compares the intent's component and data but not its extras, so the
     * same URI with request code 0 yields the PendingIntent of an earlier schedule, and cancel
     * removes that alarm.
     */
    public static void cancelAlarm(Context context, Uri uri) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setData(uri);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /** Sets the check-in ticket's expiry alarm to the stored alarm time, or cancels it. */
    public static void update(Context context) {
        Long time = Util.getAlarmTime(context);
        if (time != null) {
            scheduleCicoExpiryAlarm(context, time);
        } else {
            cancelCicoExpiryAlarm(context);
        }
    }

    public static void cancelCicoExpiryAlarm(Context context) {
        cancelAlarm(context, Uri.parse(CICO_EXPIRY_ALARM));
    }

    /**
     * Expects "uid~millis", so "u7~5000" gives uid "u7" and time 5000, and a time not after now
     * sets no alarm. Input without "~" throws ArrayIndexOutOfBoundsException, and a non-numeric
     * time throws NumberFormatException.
     */
    public static void scheduleFirstAboExpiryAlarm(Context context, String uidAndTimestamp) {
        String[] toks = uidAndTimestamp.split("~");
        String uid = toks[0];
        long timestamp = Long.parseLong(toks[1]);
        if (timestamp > Util.getCurrentTimeMillis()) {
            Uri uri = Uri.parse(ABO_EXPIRY_ALARM + "/" + uid);
            scheduleAlarm(context, uri, timestamp);
        }
    }

    /**
     * Parses and skips past times like the first alarm, but uses a different URI prefix, so both
     * alarms for one uid can be pending at once.
     */
    public static void scheduleSecondAboExpiryAlarm(Context context, String uidAndTimestamp) {
        String[] toks = uidAndTimestamp.split("~");
        String uid = toks[0];
        long timestamp = Long.parseLong(toks[1]);
        if (timestamp > Util.getCurrentTimeMillis()) {
            Uri uri = Uri.parse(ABO_EXPIRY_SECOND_ALARM + "/" + uid);
            scheduleAlarm(context, uri, timestamp);
        }
    }

    private static void scheduleAlarm(Context context, Uri uri, long time) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setData(uri);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first drops any alarm already set for this URI, so rescheduling moves that
        // alarm instead of adding a second one.
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= 19) {
            // exact alarm on API 19+, looked up via reflection
            try {
                // If this call fails, the failure is logged and an inexact alarm is set instead.
                alarmManager.getClass().getMethod("setExact", int.class, long.class, PendingIntent.class)
                        .invoke(alarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } catch (Exception e) {
                Logger2.d("unexpected failure: " + e);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * A time not after now sets nothing and leaves any earlier check-in alarm in place.
     */
    public static void scheduleCicoExpiryAlarm(Context context, long time) {
        if (time > Util.getCurrentTimeMillis()) {
            Uri uri = Uri.parse(CICO_EXPIRY_ALARM);
            scheduleAlarm(context, uri, time);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            Logger2.d("ignore alarm without intent data");
            return;
        }
        // The check-in URI carries no uid and is compared whole, while the Abo URIs end with a uid
        // and are matched by prefix.
        if (intent.getData().equals(Uri.parse(CICO_EXPIRY_ALARM))) {
            Util.showCicoNotification(context, Util.NotificationType.CICO_CONTROL_TICKET_EXPIRES_SOON,
                    context.getString(R.string.notification_cico_control_ticket_expires_soon));
        } else if (intent.getData().toString().startsWith(ABO_EXPIRY_ALARM)){
            String uidOfConcernedTicket = intent.getData().toString().replaceAll("alarm://.*/", "");
            Util.showTicketNotification(context, Util.NotificationType.ABO_FIRST_EXPIRES_SOON,
                    context.getString(R.string.notification_abo_first_expires_soon), uidOfConcernedTicket);
        } else if (intent.getData().toString().startsWith(ABO_EXPIRY_SECOND_ALARM)){
            String uidOfConcernedTicket = intent.getData().toString().replaceAll("alarm://.*/", "");
            Util.showTicketNotification(context, Util.NotificationType.ABO_SECOND_EXPIRES_SOON,
                    context.getString(R.string.notification_abo_second_expires_soon), uidOfConcernedTicket);
        } else
            Logger2.d("wtf? "+intent.getData());

        // Runs for every URI, including ones it does not recognise, so a delivered alarm is always
        // cleared.
        cancelAlarm(context, intent.getData());
    }
}
