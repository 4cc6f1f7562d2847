/*
 * A foreground Android service that keeps tracking running and executes tracker actions in the
 * background. onCreate ensures the SDK exists and then builds, in dependency order, a
 * BackgroundExecutor, an AndroidLogger over it, a LogWriterImpl over that and a
 * ForegroundNotifier, which it installs as the default uncaught exception handler. onStartCommand
 * promotes the service to foreground with the caller's "custom_notification" or with a default
 * ongoing notification. onDestroy shuts the executor down, cancels that notification and restores
 * the previous exception handler. In-process clients bind through LocalBinder to get the service
 * instance itself.
 */
package com.zalririx.sdk.internal.services.tracking

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import com.zalririx.sdk.R
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.auth.Action
import com.zalririx.sdk.auth.AndroidLogger
import com.zalririx.sdk.auth.BackgroundExecutor
import com.zalririx.sdk.core.ForegroundNotifier
import com.zalririx.sdk.core.ZalririxSdkFactory
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.log.LogWriterImpl
import com.zalririx.sdk.internal.domains.Log

internal open class TrackingServiceImpl : Service(), TrackerEventListener {

    private val tag: String = TrackingServiceImpl::class.java.simpleName

    /**
     * LocalBinder returns this object directly, so binding works only for callers in the same
     * process.
     */
    private val binder = LocalBinder()
    /**
     * Stays null until onCreate builds it; log() writes to Logcat until then, including the first
     * onCreate line.
     */
    private var logService: LogWriter? = null
    private val CHANNEL_ID = "ZalririxID"
    private var foregroundNotifier: ForegroundNotifier? = null
    private var serviceScheduler: AndroidLogger? = null
    private var backgroundExecutor: BackgroundExecutor? = null
    /**
     * Holds the handler that was in place before onCreate, so that onDestroy can put it back.
     */
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    internal inner class LocalBinder : Binder() {
        val service: TrackingServiceImpl
            get() = this@TrackingServiceImpl
    }

    override fun onBind(arg0: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        log(Log.Level.debug, tag, "onCreate() hashCode=${hashCode()}")
        context = applicationContext
        initSdkIfNotInitialized(context)
        // Order matters: AndroidLogger needs the executor, LogWriterImpl needs AndroidLogger, and
        // ForegroundNotifier needs logService, so each !! relies on the assignment just above it.
        backgroundExecutor = BackgroundExecutor()
        serviceScheduler = AndroidLogger(context, backgroundExecutor!!)
        logService = LogWriterImpl(serviceScheduler!!)
        foregroundNotifier = createTracker(context, logService!!)
        // Captured before it is replaced, for onDestroy to restore.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(foregroundNotifier!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        log(Log.Level.debug, tag, "onDestroy() hashCode=${hashCode()}")
        backgroundExecutor?.shutdown()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same id as the startForeground call in onStartCommand, so this removes the service's own
        // notification.
        notificationManager.cancel(10101)
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var notification = intent?.getParcelableExtra<Notification?>("custom_notification")
        if (notification == null) {
            // The default notification is built only when the caller supplied none, for example on
            // a sticky restart with a null intent.
            notification = onTokenExpired()
        }
        // The notifier gets the same notification that is shown in the foreground.
        foregroundNotifier?.setNotification(notification)
        log(Log.Level.debug, tag, "onStartCommand() startId=$startId hashCode=${hashCode()}")
        startForeground(10101, notification)
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY
    }

    fun initSdkIfNotInitialized(context: Context) {
        // Same guard as in RestartRequestBroadcastReceiver, so either entry point creates the SDK
        // at most once while an instance exists.
        if (ZalririxSdk.instance != null) {
            log(Log.Level.debug, tag, "initSdkIfNotInitialized() SDK already initialized")
            return
        }
        log(Log.Level.debug, tag, "initSdkIfNotInitialized() SDK not initialized")
        ZalririxSdkFactory.createSdk(context)
    }

    /**
     * @param context the context to be used to get resources
     * @param logService service for debugging
     */
    fun createTracker(context: Context, logService: LogWriter): ForegroundNotifier {
        return ForegroundNotifier(context, logService)
    }

    /**
     * Create tracking notification
     * @return Foreground tracking notification
     */
    fun onTokenExpired(): Notification {
        val icon = R.drawable.icon_notification
        val contentTitle = getString(R.string.NotificationTitle)
        val contentText = getString(R.string.NotificationJourneyOngoing)

        val mBuilder = createNotificationBuilder()
        mBuilder.setSmallIcon(icon)
        mBuilder.setContentTitle(contentTitle)
        mBuilder.setContentText(contentText)
        mBuilder.setOngoing(true)

        // From Android O the channel named by CHANNEL_ID must exist before the notification is
        // posted; creating an existing channel again does not reset the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(applicationContext)
        }

        return mBuilder.build()
    }

    fun createNotificationBuilder(): NotificationCompat.Builder {
        // Below Android O the channel id is ignored by NotificationCompat.
        return NotificationCompat.Builder(this, CHANNEL_ID)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        val name = context.getString(R.string.NotificationTitle)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    override fun onEvent(callable: Action) {
        // While backgroundExecutor is null, before onCreate, the action is not run.
        backgroundExecutor?.execute {
            log(Log.Level.debug, tag, "doBackgroundTask()")
            callable.perform()
        }
    }

    private fun log(level: Log.Level, tag: String, message: String) {
        val log = Log.create(level, tag, message)
        // Before onCreate sets logService, messages go to android.util.Log under this class's tag.
        if (logService != null) {
            logService!!.log(log)
        } else {
            android.util.Log.d(this.tag, "${log.message()}")
        }
    }
}
