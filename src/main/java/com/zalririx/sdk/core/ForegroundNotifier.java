package com.zalririx.sdk.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;

import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.services.tracking.RestartRequestBroadcastReceiver;

/**
 * Keeps tracking alive across a crash of the tracking service's process: an uncaught exception is
 * logged, RestartRequestBroadcastReceiver is asked for a moment later with the service's current
 * notification, and the exception goes on to the handler that was in place before.
 */
public class ForegroundNotifier implements Thread.UncaughtExceptionHandler {
    private static final long RESTART_DELAY_MILLIS = 1000;

    private final Context context;
    private final LogWriter logService;
    private final Thread.UncaughtExceptionHandler previousHandler =
            Thread.getDefaultUncaughtExceptionHandler();
    private Notification notification;

    public ForegroundNotifier(Context context, LogWriter logService) {
        this.context = context;
        this.logService = logService;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        logService.log(Log.create(Log.Level.error, "ForegroundNotifier", "uncaught exception, restart requested", throwable));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MILLIS,
                    RestartRequestBroadcastReceiver.Companion.createPendingIntent(context, notification));
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
