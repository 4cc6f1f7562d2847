/*
 * Fires a TimeoutListener after a set interval, using an AlarmManager alarm clock that broadcasts
 * a private intent action to a receiver the timer registers itself. setInterval must be called
 * before resetTimer. resetTimer cancels any pending alarm and schedules a new one from the current
 * time. The alarm does not repeat, so each timeout needs another reset. stop cancels the alarm and
 * unregisters the receiver, after which no timeouts are delivered.
 */
package com.zalririx.sdk.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalririx.sdk.core.tracking.log.LogWriter;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResettableTimer {


    private static final String TAG = "o";
    private final Context context;
    private final TimeoutListener listener;
    private final String intentAction;
    private LogWriter logger;
    private String timerName;
    /**
     * -1 marks the interval as unset; scheduleAlarm rejects zero or below.
     */
    private long intervalMillis = -1;
    private TimerReceiver receiver;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    public ResettableTimer(Context context,
                           TimeoutListener listener,
                           LogWriter logger,
                           String timerName) {
        this.context = context;
        this.listener = listener;
        this.logger = logger;
        this.timerName = timerName;
        // The random suffix gives each instance its own action, so one timer never receives
        // another timer's broadcasts.
        this.intentAction = "com.zalririx.broadcast.RESETTABLE_TIMER" + new Random().nextLong();
        IntentFilter timerFilter = new IntentFilter(intentAction);
        this.receiver = new TimerReceiver();
        context.registerReceiver(receiver, timerFilter);
        registered.set(true);
        log("ResettableTimer: " + timerName + " intentAction: " + intentAction);
    }

    private void scheduleAlarm() {
        if (intervalMillis <= 0) {
            throw new IllegalStateException("A position interval must be set");
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(intentAction);
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With an interval of 30000, the alarm is due 30 seconds of wall-clock time after this
        // line runs.
        long alarmTime = Calendar.getInstance().getTimeInMillis() + intervalMillis;
        AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent);
        alarmManager.setAlarmClock(clockInfo, pendingIntent);
    }

    public void resetTimer() {
        log("ResettableTimer: " + timerName + " intentAction: " + intentAction +
                ".resetTimer()");
        // Cancelling first keeps at most one pending alarm. scheduleAlarm throws
        // IllegalStateException if no positive interval was set.
        cancelAlarm();
        scheduleAlarm();
    }

    public void stop() {
        log("ResettableTimer: " + timerName + " intentAction: " + intentAction  +
                ".stop()");
        if (pendingIntent != null) {
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);
            pendingIntent = null;
        }
        if (receiver == null) {
            return;
        }
        // The flag prevents a second unregister, which Android rejects with
        // IllegalArgumentException.
        if (registered.get()) {
            context.unregisterReceiver(receiver);
            registered.set(false);
        }
        receiver = null;
    }

    private void cancelAlarm() {
        if (pendingIntent != null) {
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);
            pendingIntent = null;
        }
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(com.zalririx.sdk.internal.domains.Log.create(
                    com.zalririx.sdk.internal.domains.Log.Level.debug, TAG, message));
        } else {
            android.util.Log.d(TAG, message);
        }
    }

    /**
     * Field initializers run before the constructor body, so the constructor can set this flag
     * even though it is declared here.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so onTimeout does
            // too.
            ResettableTimer.this.listener.onTimeout();
        }
    }

    /**
     * Interface for ResettableTimer
     */
    public interface TimeoutListener {
        void onTimeout();
    }
}
