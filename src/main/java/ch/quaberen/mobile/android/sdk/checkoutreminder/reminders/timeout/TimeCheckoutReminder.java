/*
 * Schedules a one-time wake-up alarm that broadcasts to TimeCheckoutReceiver a set number of
 * minutes after the local track's check-in time, or after now when no track is stored. start
 * builds the alarm and its pending intent. stop cancels the alarm matching that pending intent,
 * rebuilding the intent if this instance never started one.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.BaseReminder;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.ReminderType;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;

public class TimeCheckoutReminder extends BaseReminder {

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * 180 minutes gives 180 * 60 * 1000 = 10,800,000 ms, which fits in an int without overflow.
     */
    private int remindTimeInMinutes = 180;

    public TimeCheckoutReminder(Context applicationContext) {
        super(applicationContext);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * A check-in at time T yields T + 10,800,000; if that moment has already passed, AlarmManager
     * fires the alarm right away.
     */
    private long getCheckoutReminderTime() {
        long checkinTime = System.currentTimeMillis();
        TrackDAO trackDAO = trackRepository.getLocalTrack();
        if (trackDAO != null) {
            checkinTime = trackDAO.getCheckinTime().getTime();

            return checkinTime + (remindTimeInMinutes * 60 * 1000); // 3 hours in miliseconds
        } else {
            // unable to get checkin time
            return checkinTime + (remindTimeInMinutes * 60 * 1000);
        }
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(applicationContext, TimeCheckoutReceiver.class);
        // Both start and stop use this same request code and intent, so cancel finds the alarm
        // that start scheduled.
        return PendingIntent.getBroadcast(applicationContext, 234324243, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void startAlarmmanager() {
        alarmManager = getAlarmManager();
        pendingIntent = getPendingIntent();

        // setup a one-time alarm
        alarmManager.set(AlarmManager.RTC_WAKEUP, getCheckoutReminderTime(), pendingIntent);
    }

    @Override
    public ReminderType getType() {
        return ReminderType.TimeoutReminder;
    }

    @Override
    public void start() {
        startAlarmmanager();
    }

    @Override
    public void stop() {
        if (alarmManager == null) {
            alarmManager = getAlarmManager();
        }

        // Rebuilding the intent here lets a fresh instance cancel an alarm that an earlier
        // instance set.
        if (pendingIntent == null) {
            pendingIntent = getPendingIntent();
        }

        alarmManager.cancel(pendingIntent);
    }
}
