/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to EventSenderReceiver 15 minutes
 * after it is set. Both methods build the same PendingIntent from the receiver class, request code
 * and flags, so a cancel matches what a set registered. The alarm manager and pending intent are
 * cached in fields shared by both methods, which are synchronized on the instance.
 */
package ch.quaberen.mobile.android.sdk.gps.event.sender;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ch.quaberen.mobile.android.sdk.logging.Logger;

import javax.inject.Inject;

public class EventSenderAlarm {

    /**
     * 1000 * 60 * 15 = 900,000 ms, i.e. 15 minutes between a set call and the broadcast.
     */
    private static final long INTERVAL = 1000 * 60 * 15;
    /**
     * The request code must be identical in setAlarm and cancelAlarm, otherwise AlarmManager would
     * not treat the two PendingIntents as the same and cancel would miss the alarm.
     */
    private static final int REQUEST_CODE = 1131201608;
    private final Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Inject
    public EventSenderAlarm(Context context) {
        this.context = context;
    }

    synchronized void cancelAlarm() {

        Logger.d("Cancel 'EventSenderAlarm'");

        if (this.alarmManager != null && this.pendingIntent != null) {
            this.alarmManager.cancel(this.pendingIntent);
        }
        else {
            // When setAlarm has not run on this instance, an equivalent PendingIntent is rebuilt
            // so an alarm scheduled by another instance can still be cancelled.
            this.alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, EventSenderReceiver.class);
            this.pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public synchronized void setAlarm() {

        Logger.d("Set 'EventSenderAlarm'");

        Intent alarmIntent = new Intent(context, EventSenderReceiver.class);
        this.pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        this.alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        // set schedules a single firing; repetition only comes from the receiver calling setAlarm
        // again.
        this.alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + INTERVAL,
                this.pendingIntent
            );
    }
}
